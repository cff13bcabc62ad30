/*
 * Holds one ScoreRing rule node: a name, an axis, a ring size and an integer centre. Its Type
 * reads these from XML attributes, upper-casing the enum names, and writes them back using the
 * constants' names.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;
import java.util.Locale;

import dev.jab125.minimega.grf.newelements.mxml.grf.ScoreRingSize;
import net.minecraft.core.Direction;
import org.w3c.dom.Document;

/**
 * A ring centred on x/y/z, facing along orientation.
 */
public final class ScoreRing extends Element {
    public final String name;
    public final Direction.Axis orientation;
    public final ScoreRingSize size;
    public final int x;
    public final int y;
    public final int z;
    public ScoreRing(String name, Direction.Axis orientation, ScoreRingSize size, int x, int y, int z, List<Element> children) {
        super(children);
        this.name = name;
        this.orientation = orientation;
        this.size = size;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String getId() {
        return "ScoreRing";
    }

    @Override
    public ScoreRing withChildren(List<Element> children) {
        return new ScoreRing(name, orientation, size, x, y, z, children);
    }

    static class Type implements ElementType<ScoreRing> {

        @Override
        public ScoreRing parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // orientation defaults to Y when absent.
            String orientation = element.getAttribute("orientation");
            // size has no default. A missing size is the empty string, and valueOf("") throws
            // IllegalArgumentException. The axis is read in any case, so "x" gives X, and any text
            // that is not blank must name an axis.
            return new ScoreRing(element.getAttribute("name"), orientation.isBlank() ? Direction.Axis.Y : Direction.Axis.valueOf(orientation.toUpperCase(Locale.ROOT)),
                    ScoreRingSize.valueOf(element.getAttribute("size").toUpperCase(Locale.ROOT)),
                    Integer.parseInt(element.getAttribute("x")), Integer.parseInt(element.getAttribute("y")), Integer.parseInt(element.getAttribute("z")), children);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, ScoreRing self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("name", self.name);
            // orientation is always written, so a ring read without one comes back with
            // orientation="Y".
            ELEMENT.setAttribute("orientation", self.orientation.name());
            ELEMENT.setAttribute("size", self.size.name());
            ELEMENT.setAttribute("x", Integer.toString(self.x));
            ELEMENT.setAttribute("y", Integer.toString(self.y));
            ELEMENT.setAttribute("z", Integer.toString(self.z));
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
