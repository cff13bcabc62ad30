/*
 * Carries one integer flag from a FistfightFlag node, parsing it from the attribute text and
 * writing it back in decimal, with children appended in the order given.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class FistfightFlag extends Element {
    public int flag;
    public FistfightFlag(int flag, List<Element> children) {
        super(children);
        this.flag = flag;
    }

    @Override
    public String getId() {
        return "FistfightFlag";
    }

    static class Type implements ElementType<FistfightFlag> {
        @Override
        public FistfightFlag parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // parseInt accepts an optional sign but no spaces or decimals, so flag="1" gives 1,
            // while a missing flag (an empty string) or "1.0" throws NumberFormatException.
            return new FistfightFlag(Integer.parseInt(element.getAttribute("flag")), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, FistfightFlag self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element element = document.createElement(self.getId());
            // Leading zeros are lost: flag="007" is written back as "7".
            element.setAttribute("flag", Integer.toString(self.flag));
            children.forEach(element::appendChild);
            return element;
        }
    }
}
