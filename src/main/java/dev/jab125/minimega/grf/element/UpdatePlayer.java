/*
 * Holds one UpdatePlayer rule node: an integer position and two integer rotations. Its Type reads
 * these from XML attributes, allowing only xRot to be absent, and writes all five back.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;

import org.w3c.dom.Document;

/**
 * A place and facing a player is put at.
 */
public final class UpdatePlayer extends Element {
    public final int spawnX;
    public final int spawnY;
    public final int spawnZ;
    public final int xRot;
    public final int yRot;
    public UpdatePlayer(int spawnX, int spawnY, int spawnZ, int xRot, int yRot, List<Element> children) {
        super(children);
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.spawnZ = spawnZ;
        this.xRot = xRot;
        this.yRot = yRot;
    }

    @Override
    public String getId() {
        return "UpdatePlayer";
    }

    @Override
    public UpdatePlayer withChildren(List<Element> children) {
        return new UpdatePlayer(spawnX, spawnY, spawnZ, xRot, yRot, children);
    }

    static class Type implements ElementType<UpdatePlayer> {

        @Override
        public UpdatePlayer parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // Only xRot may be left out, and it defaults to 0.
            String xRot = element.getAttribute("xRot");
            // The spawn coordinates and yRot must each be an integer. An empty or decimal value
            // such as "90.0" throws NumberFormatException. An xRot that is only whitespace counts
            // as absent and gives 0.
            return new UpdatePlayer(Integer.parseInt(element.getAttribute("spawnX")), Integer.parseInt(element.getAttribute("spawnY")), Integer.parseInt(element.getAttribute("spawnZ")),
                    xRot.isBlank() ? 0 : Integer.parseInt(xRot), Integer.parseInt(element.getAttribute("yRot")), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, UpdatePlayer self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("spawnX", Integer.toString(self.spawnX));
            ELEMENT.setAttribute("spawnY", Integer.toString(self.spawnY));
            ELEMENT.setAttribute("spawnZ", Integer.toString(self.spawnZ));
            // xRot is always written, so an element read without it comes back with xRot="0".
            ELEMENT.setAttribute("xRot", Integer.toString(self.xRot));
            ELEMENT.setAttribute("yRot", Integer.toString(self.yRot));
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
