/*
 * Models a DistributeItems node with a single id string and maps it to and from a DOM element.
 * Type.parseSelf builds the id and children from a DOM element, and serializeSelf writes them back
 * in the same form.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class DistributeItems extends Element {
    /**
     * Public and non-final, so callers may reassign id; withChildren copies whatever value it
     * holds at that moment.
     */
    public String id;
    public DistributeItems(String id, List<Element> children) {
        super(children);
        this.id = id;
    }

    @Override
    public String getId() {
        return "DistributeItems";
    }

    @Override
    public DistributeItems withChildren(List<Element> children) {
        return new DistributeItems(id, children);
    }

    static class Type implements ElementType<DistributeItems> {

        @Override
        public DistributeItems parseSelf(org.w3c.dom.Element element, List<Element> children) {
            return new DistributeItems(element.getAttribute("id"), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, DistributeItems self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("id", self.id);
            children.forEach(ELEMENT::appendChild);

            return ELEMENT;
        }
    }
}
