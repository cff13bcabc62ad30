/*
 * Top-level node of the tree, holding only children. Its accessors fetch the first MapOptions
 * child and the first LevelRules child, and fail if either is absent.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class __ROOT__ extends Element {
    public __ROOT__(List<Element> children) {
        super(children);
    }

    public MapOptions getMapOptions() {
        // orElseThrow with no argument throws NoSuchElementException when no MapOptions child is
        // found, so call this only on trees that contain one.
        return getFirstOf(MapOptions.class).orElseThrow();
    }

    public LevelRules getLevelRules() {
        // The same rule holds for LevelRules.
        return getFirstOf(LevelRules.class).orElseThrow();
    }

    @Override
    public String getId() {
        return "__ROOT__";
    }

    static class Type implements ElementType<__ROOT__> {
        @Override
        public __ROOT__ parseSelf(org.w3c.dom.Element element, List<Element> children) {
            return new __ROOT__(children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, __ROOT__ self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element element = document.createElement(self.getId());
            children.forEach(element::appendChild);
            return element;
        }
    }
}
