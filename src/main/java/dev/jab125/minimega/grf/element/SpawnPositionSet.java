/*
 * Models a SpawnPositionSet node with an integer method attribute and UpdatePlayer children, and
 * converts it to and from a DOM element through Type.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;
import java.util.stream.Stream;

import org.w3c.dom.Document;

public final class SpawnPositionSet extends Element {

    /**
     * Public and mutable; withChildren copies it as-is into the new instance.
     */
    public int method;
    public SpawnPositionSet(int method, List<Element> children) {
        super(children);
        this.method = method;
    }

    /**
     * Returns this set's UpdatePlayer children as a stream through the inherited streamOf.
     */
    public Stream<UpdatePlayer> updatePlayerStream() {
        return streamOf(UpdatePlayer.class);
    }

    @Override
    public String getId() {
        return "SpawnPositionSet";
    }

    @Override
    public SpawnPositionSet withChildren(List<Element> children) {
        return new SpawnPositionSet(method, children);
    }

    static class Type implements ElementType<SpawnPositionSet> {

        @Override
        public SpawnPositionSet parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // The method attribute is required: an absent one reads as an empty string, and
            // Integer.parseInt then throws NumberFormatException.
            return new SpawnPositionSet(Integer.parseInt(element.getAttribute("method")), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, SpawnPositionSet self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("method", Integer.toString(self.method));
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
