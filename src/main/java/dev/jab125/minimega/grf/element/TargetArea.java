/*
 * Holds one TargetArea rule node: a name and a box of six integer bounds. It matches Checkpoint
 * except that a name takes the place of the numeric id. Its Type reads and writes those seven
 * attributes, and Element handles the children.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

/**
 * A named box, such as the finish line.
 */
public final class TargetArea extends Element {
    public final String name;
    public final int x0;
    public final int x1;
    public final int y0;
    public final int y1;
    public final int z0;
    public final int z1;
    public TargetArea(String name, int x0, int x1, int y0, int y1, int z0, int z1, List<Element> children) {
        super(children);
        this.name = name;
        this.x0 = x0;
        this.x1 = x1;
        this.y0 = y0;
        this.y1 = y1;
        this.z0 = z0;
        this.z1 = z1;
    }

    @Override
    public String getId() {
        return "TargetArea";
    }

    @Override
    public TargetArea withChildren(List<Element> children) {
        return new TargetArea(name, x0, x1, y0, y1, z0, z1, children);
    }

    static class Type implements ElementType<TargetArea> {

        @Override
        public TargetArea parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // A missing name gives the empty string, but every bound is required. An empty or
            // non-integer bound throws NumberFormatException.
            return new TargetArea(element.getAttribute("name"),
                    Integer.parseInt(element.getAttribute("x0")), Integer.parseInt(element.getAttribute("x1")),
                    Integer.parseInt(element.getAttribute("y0")), Integer.parseInt(element.getAttribute("y1")),
                    Integer.parseInt(element.getAttribute("z0")), Integer.parseInt(element.getAttribute("z1")), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, TargetArea self, List<org.w3c.dom.Element> children) {
            // The bounds are written as decimal text under the same attribute names, so the
            // written element parses back to equal values.
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("name", self.name);
            ELEMENT.setAttribute("x0", Integer.toString(self.x0));
            ELEMENT.setAttribute("x1", Integer.toString(self.x1));
            ELEMENT.setAttribute("y0", Integer.toString(self.y0));
            ELEMENT.setAttribute("y1", Integer.toString(self.y1));
            ELEMENT.setAttribute("z0", Integer.toString(self.z0));
            ELEMENT.setAttribute("z1", Integer.toString(self.z1));
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
