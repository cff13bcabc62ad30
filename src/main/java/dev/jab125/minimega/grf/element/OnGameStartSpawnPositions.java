/*
 * Models an OnGameStartSpawnPositions node, which has no attributes of its own and acts as a
 * container. Callers reach its SpawnPositionSet children through spawnPositionSetStream, and each
 * set in turn exposes its UpdatePlayer children.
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

    @Override
    public OnGameStartSpawnPositions withChildren(List<Element> children) {
        return new OnGameStartSpawnPositions(children);
    }

    /**
     * Passes SpawnPositionSet.class to the inherited streamOf, which yields a stream typed to that
     * class.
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
            // No attributes are set, so the serialized element consists only of its tag and the
            // already-serialized children.
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());

            children.forEach(ELEMENT::appendChild);

            return ELEMENT;
        }
    }


}
