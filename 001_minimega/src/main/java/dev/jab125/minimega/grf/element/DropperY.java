/*
 * Wraps one double y taken from a DropperY node's attribute and writes it back the same way,
 * passing children through in order.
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

    static class Type implements ElementType<DropperY> {
        @Override
        public DropperY parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // There is no default here: a missing or non-numeric y makes parseDouble throw
            // NumberFormatException, which stops the parse.
            return new DropperY(Double.parseDouble(element.getAttribute("y")), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, DropperY self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element element = document.createElement(self.getId());
            // The text can change on a round trip: y="64" parses to 64.0 and is written back as
            // "64.0".
            element.setAttribute("y", Double.toString(self.y));
            children.forEach(element::appendChild);
            return element;
        }
    }
}
