/*
 * Keeps a theme number for a MapOptions node, using 0 when the attribute is absent, and serializes
 * it back with the children in their given order.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class MapOptions extends Element {
    public int themeId;
    /**
     * The parameter y is stored as themeId.
     */
    public MapOptions(int y, List<Element> children) {
        super(children);
        this.themeId = y;
    }

    @Override
    public String getId() {
        return "MapOptions";
    }

    static class Type implements ElementType<MapOptions> {
        @Override
        public MapOptions parseSelf(org.w3c.dom.Element element, List<Element> children) {
            String themeId = element.getAttribute("themeId");
            // isBlank also treats whitespace-only text such as "  " as absent and gives 0, which
            // is looser than the isEmpty check in LevelRules. Text "12" gives 12.
            return new MapOptions(themeId.isBlank() ? 0 : Integer.parseInt(themeId), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, MapOptions self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element element = document.createElement(self.getId());
            element.setAttribute("themeId", Integer.toString(self.themeId));
            children.forEach(element::appendChild);
            return element;
        }
    }
}
