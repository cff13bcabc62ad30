/*
 * Holds one Checkpoint rule node: an id and a box given as six integer bounds, read from and
 * written back to XML attributes of the same names. The nested Type is the entry Element's tag
 * table uses for "Checkpoint", so both parsing and writing go through it, while Element builds and
 * appends the children.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

/**
 * A numbered box of the course; its UpdatePlayer child is where a player respawns.
 */
public final class Checkpoint extends Element {
    public final int id;
    public final int x0;
    public final int x1;
    public final int y0;
    public final int y1;
    public final int z0;
    public final int z1;
    /**
     * Children go to Element, which keeps its own unmodifiable copy. The bounds are stored as
     * given, so their order is whatever the XML held.
     */
    public Checkpoint(int id, int x0, int x1, int y0, int y1, int z0, int z1, List<Element> children) {
        super(children);
        this.id = id;
        this.x0 = x0;
        this.x1 = x1;
        this.y0 = y0;
        this.y1 = y1;
        this.z0 = z0;
        this.z1 = z1;
    }

    @Override
    public String getId() {
        return "Checkpoint";
    }

    @Override
    public Checkpoint withChildren(List<Element> children) {
        return new Checkpoint(id, x0, x1, y0, y1, z0, z1, children);
    }

    static class Type implements ElementType<Checkpoint> {

        @Override
        public Checkpoint parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // Every attribute is required. A missing one reads as the empty string, and
            // Integer.parseInt then throws NumberFormatException, as it also does for a decimal
            // such as "1.5".
            return new Checkpoint(Integer.parseInt(element.getAttribute("id")),
                    Integer.parseInt(element.getAttribute("x0")), Integer.parseInt(element.getAttribute("x1")),
                    Integer.parseInt(element.getAttribute("y0")), Integer.parseInt(element.getAttribute("y1")),
                    Integer.parseInt(element.getAttribute("z0")), Integer.parseInt(element.getAttribute("z1")), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, Checkpoint self, List<org.w3c.dom.Element> children) {
            // All seven attributes are written as decimal text, so parsing the result gives back
            // equal values. The already-written children are appended in their order.
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("id", Integer.toString(self.id));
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
