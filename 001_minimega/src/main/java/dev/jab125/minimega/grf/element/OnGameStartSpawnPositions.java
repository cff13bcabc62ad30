/*
 * Represents a container node with no attributes of its own; its only data is its children.
 * spawnPositionSetStream gives typed access to the SpawnPositionSet children for callers that walk
 * the start-of-game spawn setup.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;
import java.util.stream.Stream;

import org.w3c.dom.Document;

public final class OnGameStartSpawnPositions extends Element {
    public OnGameStartSpawnPositions(List<Element> children) {
        super(children);
    }

    @Override
    public String getId() {
        return "OnGameStartSpawnPositions";
    }

    /**
     * Selection by class is handed to the inherited streamOf. serializeSelf still writes every
     * child, whatever its type.
     */
    public Stream<SpawnPositionSet> spawnPositionSetStream() {
        return streamOf(SpawnPositionSet.class);
    }

    static class Type implements ElementType<OnGameStartSpawnPositions> {
        @Override
        public OnGameStartSpawnPositions parseSelf(org.w3c.dom.Element element, List<Element> children) {
            return new OnGameStartSpawnPositions(children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, OnGameStartSpawnPositions self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element element = document.createElement(self.getId());
            children.forEach(element::appendChild);
            return element;
        }
    }
}
