/*
 * Models a MapOptions node with an integer themeId and a double order, converting both to and from
 * DOM attributes, where blank text counts as zero.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

public final class MapOptions extends Element {

    public int themeId;
    public double order;
    public MapOptions(int themeId, double order, List<Element> children) {
        super(children);
        this.themeId = themeId;
        this.order = order;
    }

    @Override
    public String getId() {
        return "MapOptions";
    }

    @Override
    public MapOptions withChildren(List<Element> children) {
        return new MapOptions(themeId, order, children);
    }

    static class Type implements ElementType<MapOptions> {

        @Override
        public MapOptions parseSelf(org.w3c.dom.Element element, List<Element> children) {
            String themeIdAttr = element.getAttribute("themeId");
            String orderAttr = element.getAttribute("order");
            // isBlank treats missing, empty or whitespace-only attributes as 0, and other text is
            // parsed. So themeId="5" and order="1.5" give 5 and 1.5, while a non-numeric value
            // throws NumberFormatException.
            return new MapOptions(themeIdAttr.isBlank() ? 0 : Integer.parseInt(themeIdAttr), orderAttr.isBlank() ? 0 : Double.parseDouble(orderAttr), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, MapOptions self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("themeId", Integer.toString(self.themeId));
            // Double.toString writes order 0 as "0.0", so a defaulted value is written back as an
            // explicit attribute.
            ELEMENT.setAttribute("order", Double.toString(self.order));
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
