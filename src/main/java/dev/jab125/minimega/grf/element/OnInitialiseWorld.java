/*
 * Models an OnInitialiseWorld container node with no attributes that offers typed lookups for its
 * MapOptions and LevelRules children. Type builds it from parsed children and writes it back with
 * only its tag.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class OnInitialiseWorld extends Element {

    public OnInitialiseWorld(List<Element> children) {
        super(children);
    }

    /**
     * Takes the first MapOptions child found by getFirstOf; orElseThrow makes a missing MapOptions
     * a failure rather than a null.
     */
    public MapOptions getMapOptions() {
        return getFirstOf(MapOptions.class).orElseThrow();
    }

    /**
     * The same rule applies to LevelRules: an absent child causes an exception when this is
     * called, not during parsing.
     */
    public LevelRules getLevelRules() {
        return getFirstOf(LevelRules.class).orElseThrow();
    }

    @Override
    public String getId() {
        return "OnInitialiseWorld";
    }

    static class Type implements ElementType<OnInitialiseWorld> {

        @Override
        public OnInitialiseWorld parseSelf(org.w3c.dom.Element element, List<Element> children) {
            return new OnInitialiseWorld(children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, OnInitialiseWorld self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }

    @Override
    public OnInitialiseWorld withChildren(List<Element> children) {
        return new OnInitialiseWorld(children);
    }
}
