/*
 * Stores an integer rule type for a LevelRules node. The String constructor is the parsing entry
 * point; it turns the attribute text into the int that the other constructor stores and that
 * serialization writes.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class LevelRules extends Element {
    public final int ruleType;
    public LevelRules(String ruleType, List<Element> children) {
        // Only an exactly empty string, which getAttribute returns for a missing attribute, maps
        // to 0. Whitespace such as " " still reaches parseInt and throws NumberFormatException.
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

    static class Type implements ElementType<LevelRules> {
        @Override
        public LevelRules parseSelf(org.w3c.dom.Element element, List<Element> children) {
            return new LevelRules(element.getAttribute("ruleType"), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, LevelRules self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element element = document.createElement(self.getId());
            // A missing attribute is therefore written back explicitly as ruleType="0".
            element.setAttribute("ruleType", Integer.toString(self.ruleType));
            children.forEach(element::appendChild);
            return element;
        }
    }
}
