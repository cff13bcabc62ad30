/*
 * Models the __ROOT__ node at the top of an element tree, which has no attributes. It exposes the
 * same MapOptions and LevelRules lookups as OnInitialiseWorld and serializes to a DOM element
 * tagged "__ROOT__".
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class __ROOT__ extends Element {

    public __ROOT__(List<Element> children) {
        super(children);
    }

    /**
     * Fails through orElseThrow when no MapOptions child is found, instead of returning null.
     */
    public MapOptions getMapOptions() {
        return getFirstOf(MapOptions.class).orElseThrow();
    }

    public LevelRules getLevelRules() {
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
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }

    @Override
    public __ROOT__ withChildren(List<Element> children) {
        return new __ROOT__(children);
    }
}
