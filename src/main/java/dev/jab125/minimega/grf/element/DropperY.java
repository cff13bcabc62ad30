/*
 * Holds a DropperY node's numeric y value, parsed from and written back to the DOM attribute of
 * the same name.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class DropperY extends Element {
    public double y;
    public DropperY(double y, List<Element> children) {
        super(children);
        this.y = y;
    }

    @Override
    public String getId() {
        return "DropperY";
    }

    @Override
    public DropperY withChildren(List<Element> children) {
        return new DropperY(y, children);
    }

    static class Type implements ElementType<DropperY> {

        @Override
        public DropperY parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // Double.parseDouble throws NumberFormatException if y is missing or not numeric,
            // since an absent attribute reads as an empty string.
            return new DropperY(Double.parseDouble(element.getAttribute("y")),children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, DropperY self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            // Double.toString writes a decimal form, so y=64 serializes as "64.0", which
            // parseDouble reads back to the same value.
            ELEMENT.setAttribute("y", Double.toString(self.y));

            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
