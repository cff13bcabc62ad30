/*
 * Holds one id string for a DistributeItems node and converts it to and from DOM. Unlike
 * BlockOverride, the field is mutable, so serialization writes whatever id holds at that moment.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class DistributeItems extends Element {
    public String id;
    public DistributeItems(String id, List<Element> children) {
        super(children);
        this.id = id;
    }

    @Override
    public String getId() {
        return "DistributeItems";
    }

    static class Type implements ElementType<DistributeItems> {
        @Override
        public DistributeItems parseSelf(org.w3c.dom.Element element, List<Element> children) {
            return new DistributeItems(element.getAttribute("id"), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, DistributeItems self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element element = document.createElement(self.getId());
            // An id that was missing when parsed was stored as an empty string, so it is written
            // back as id="" rather than left out.
            element.setAttribute("id", self.id);
            children.forEach(element::appendChild);
            return element;
        }
    }
}
