/*
 * Models a BlockOverride node that holds from and to strings, and converts it to and from a DOM
 * element through its nested Type.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class BlockOverride extends Element {
    public final String from;
    public final String to;
    public BlockOverride(String from, String to, List<Element> children) {
        super(children);
        this.from = from;
        this.to = to;
    }
    @Override
    public String getId() {
        return "BlockOverride";
    }

    /**
     * Returns a new BlockOverride with the given children and the same from and to, instead of
     * modifying this one.
     */
    @Override
    public BlockOverride withChildren(List<Element> children) {
        return new BlockOverride(from, to, children);
    }

    static class Type implements ElementType<BlockOverride> {

        @Override
        public BlockOverride parseSelf(org.w3c.dom.Element element, List<Element> children) {
            return new BlockOverride(
                    element.getAttribute("from"), element.getAttribute("to"),children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, BlockOverride self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("from", self.from);
            ELEMENT.setAttribute("to", self.to);

            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
