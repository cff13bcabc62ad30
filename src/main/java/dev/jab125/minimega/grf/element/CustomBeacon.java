/*
 * Holds one CustomBeacon rule node: a beam direction, a beam length and a spawn point, kept as a
 * game enum and integers. Its Type reads these from XML attributes and writes them back, and
 * Element handles the children.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.Direction;
import org.w3c.dom.Document;

/**
 * A beacon beam of beamLength blocks from the spawn point, pointing in beamDirection.
 */
public final class CustomBeacon extends Element {
    public final Direction beamDirection;
    public final int beamLength;
    public final int spawnX;
    public final int spawnY;
    public final int spawnZ;
    public CustomBeacon(Direction beamDirection, int beamLength, int spawnX, int spawnY, int spawnZ, List<Element> children) {
        super(children);
        this.beamDirection = beamDirection;
        this.beamLength = beamLength;
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.spawnZ = spawnZ;
    }

    @Override
    public String getId() {
        return "CustomBeacon";
    }

    @Override
    public CustomBeacon withChildren(List<Element> children) {
        return new CustomBeacon(beamDirection, beamLength, spawnX, spawnY, spawnZ, children);
    }

    static class Type implements ElementType<CustomBeacon> {

        @Override
        public CustomBeacon parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // beamDirection is upper-cased in the root locale before Direction.valueOf, so "north"
            // and "North" both give NORTH. An unknown or missing name throws
            // IllegalArgumentException. The four integer attributes are all required.
            return new CustomBeacon(Direction.valueOf(element.getAttribute("beamDirection").toUpperCase(Locale.ROOT)), Integer.parseInt(element.getAttribute("beamLength")),
                    Integer.parseInt(element.getAttribute("spawnX")), Integer.parseInt(element.getAttribute("spawnY")), Integer.parseInt(element.getAttribute("spawnZ")), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, CustomBeacon self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            // The constant's name is written, for example NORTH. The parser reads it back
            // unchanged because upper-casing it has no effect.
            ELEMENT.setAttribute("beamDirection", self.beamDirection.name());
            ELEMENT.setAttribute("beamLength", Integer.toString(self.beamLength));
            ELEMENT.setAttribute("spawnX", Integer.toString(self.spawnX));
            ELEMENT.setAttribute("spawnY", Integer.toString(self.spawnY));
            ELEMENT.setAttribute("spawnZ", Integer.toString(self.spawnZ));
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
