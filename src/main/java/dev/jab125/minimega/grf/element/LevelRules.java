/*
 * Models a LevelRules node that carries an integer ruleType, where an absent or empty attribute
 * means 0.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class LevelRules extends Element {

    public final int ruleType;
    /**
     * String entry point used by parsing. An empty string yields 0 and anything else goes through
     * Integer.parseInt, so "2" gives 2 and "abc" throws NumberFormatException.
     */
    public LevelRules(String ruleType, List<Element> children) {
        this(ruleType.isEmpty() ? 0 : Integer.parseInt(ruleType), children);
    }
    public LevelRules(int ruleType, List<Element> children) {
        super(children);
        this.ruleType = ruleType;
    }

    @Override
    public String getId() {
        return "LevelRules";
    }

    /**
     * Declared to return Element rather than LevelRules, so callers need a cast to read ruleType
     * from the copy.
     */
    @Override
    public Element withChildren(List<Element> children) {
        return new LevelRules(ruleType, children);
    }

    static class Type implements ElementType<LevelRules> {

        @Override
        public LevelRules parseSelf(org.w3c.dom.Element element, List<Element> children) {
            return new LevelRules(element.getAttribute("ruleType"),children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, LevelRules self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("ruleType", Integer.toString(self.ruleType));
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
