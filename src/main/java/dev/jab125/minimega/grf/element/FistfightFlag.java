/*
 * Holds a FistfightFlag node's integer flag and converts it to and from a DOM element through
 * Type.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class FistfightFlag extends Element {
    /**
     * Public and mutable; withChildren carries the current value into the new instance.
     */
    public int flag;
    public FistfightFlag(int flag, List<Element> children) {
        super(children);
        this.flag = flag;
    }

    @Override
    public String getId() {
        return "FistfightFlag";
    }

    @Override
    public FistfightFlag withChildren(List<Element> children) {
        return new FistfightFlag(flag, children);
    }

    static class Type implements ElementType<FistfightFlag> {

        @Override
        public FistfightFlag parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // Integer.parseInt throws NumberFormatException for a missing flag (read as an empty
            // string) or for decimal text such as "1.0".
            return new FistfightFlag(Integer.parseInt(element.getAttribute("flag")),children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, FistfightFlag self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            // Written back as plain decimal digits, so 3 becomes "3".
            ELEMENT.setAttribute("flag", Integer.toString(self.flag));

            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
