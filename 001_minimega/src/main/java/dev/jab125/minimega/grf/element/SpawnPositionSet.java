/*
 * Holds the integer method of a SpawnPositionSet node. updatePlayerStream gives typed access to
 * its UpdatePlayer children, one level below OnGameStartSpawnPositions.spawnPositionSetStream.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;
import java.util.stream.Stream;

import org.w3c.dom.Document;

public final class SpawnPositionSet extends Element {
    public int method;
    public SpawnPositionSet(int method, List<Element> children) {
        super(children);
        this.method = method;
    }

    public Stream<UpdatePlayer> updatePlayerStream() {
        return streamOf(UpdatePlayer.class);
    }

    @Override
    public String getId() {
        return "SpawnPositionSet";
    }

    static class Type implements ElementType<SpawnPositionSet> {
        @Override
        public SpawnPositionSet parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // method is required: without it getAttribute yields an empty string and parseInt
            // throws NumberFormatException. LevelRules and MapOptions fall back to 0 in that case
            // instead.
            return new SpawnPositionSet(Integer.parseInt(element.getAttribute("method")), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, SpawnPositionSet self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element element = document.createElement(self.getId());
            // The value is written in plain decimal, so method="02" comes back as "2".
            element.setAttribute("method", Integer.toString(self.method));
            children.forEach(element::appendChild);
            return element;
        }
    }
}
