/*
 * Converts a BlockOverride DOM node to an immutable element with from and to strings, and back
 * again. parseSelf gets its children already converted, and serializeSelf gets them already turned
 * into DOM nodes, so each side only handles its own two attributes.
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

    static class Type implements ElementType<BlockOverride> {
        @Override
        public BlockOverride parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // getAttribute returns an empty string for a missing attribute, so from and to are
            // never null after parsing.
            return new BlockOverride(element.getAttribute("from"), element.getAttribute("to"), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, BlockOverride self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element element = document.createElement(self.getId());
            element.setAttribute("from", self.from);
            element.setAttribute("to", self.to);
            children.forEach(element::appendChild);
            return element;
        }
    }
}
