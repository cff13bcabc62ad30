/*
 * Holds one ThermalArea rule node: a name, four tuning values, a boost direction and a box whose
 * six bounds are doubles, not the integers the other boxes use. Its Type reads these from XML
 * attributes and fills in defaults for tuning values that are absent. It writes every value back,
 * so a parsed and rewritten element always carries all twelve attributes.
 */
package dev.jab125.minimega.grf.element;

import java.util.List;
import java.util.Locale;

import dev.jab125.minimega.mod.util.SpeedDirection;
import org.w3c.dom.Document;

/**
 * A box that lifts and boosts a gliding player inside it.
 */
public final class ThermalArea extends Element {
    public final String name;
    public final double liftForceModifier;
    public final double speedBoost;
    public final double staticLift;
    public final double targetHeight;
    public final SpeedDirection boostDirection;
    /**
     * Because the bounds are doubles, fractional values such as x0="0.5" are kept as they are.
     */
    public final double x0;
    public final double x1;
    public final double y0;
    public final double y1;
    public final double z0;
    public final double z1;
    public ThermalArea(String name, double liftForceModifier, double speedBoost, double staticLift, double targetHeight, SpeedDirection boostDirection,
                       double x0, double x1, double y0, double y1, double z0, double z1, List<Element> children) {
        super(children);
        this.name = name;
        this.liftForceModifier = liftForceModifier;
        this.speedBoost = speedBoost;
        this.staticLift = staticLift;
        this.targetHeight = targetHeight;
        this.boostDirection = boostDirection;
        this.x0 = x0;
        this.x1 = x1;
        this.y0 = y0;
        this.y1 = y1;
        this.z0 = z0;
        this.z1 = z1;
    }

    @Override
    public String getId() {
        return "ThermalArea";
    }

    @Override
    public ThermalArea withChildren(List<Element> children) {
        return new ThermalArea(name, liftForceModifier, speedBoost, staticLift, targetHeight, boostDirection, x0, x1, y0, y1, z0, z1, children);
    }

    static class Type implements ElementType<ThermalArea> {

        @Override
        public ThermalArea parseSelf(org.w3c.dom.Element element, List<Element> children) {
            // liftForceModifier defaults to 1 and the other three tuning values to 0.
            return new ThermalArea(element.getAttribute("name"), orDefault(element, "liftForceModifier", 1.0), orDefault(element, "speedBoost", 0.0),
                    orDefault(element, "staticLift", 0.0), orDefault(element, "targetHeight", 0.0),
                    SpeedDirection.valueOf(element.getAttribute("boostDirection").toUpperCase(Locale.ROOT)),
                    Double.parseDouble(element.getAttribute("x0")), Double.parseDouble(element.getAttribute("x1")),
                    Double.parseDouble(element.getAttribute("y0")), Double.parseDouble(element.getAttribute("y1")),
                    Double.parseDouble(element.getAttribute("z0")), Double.parseDouble(element.getAttribute("z1")), children);
        }

        /**
         * Blank covers both a missing attribute, which the DOM reports as the empty string, and a
         * value that is only whitespace. Any other text must parse as a double, or
         * NumberFormatException is thrown. For example, an absent liftForceModifier gives 1.0, and
         * "2" gives 2.0.
         */
        private static double orDefault(org.w3c.dom.Element element, String attribute, double defaultValue) {
            String value = element.getAttribute(attribute);
            return value.isBlank() ? defaultValue : Double.parseDouble(value);
        }

        @Override
        public org.w3c.dom.Element serializeSelf(Document document, ThermalArea self, List<org.w3c.dom.Element> children) {
            org.w3c.dom.Element ELEMENT = document.createElement(self.getId());
            ELEMENT.setAttribute("name", self.name);
            // Double.toString writes 1.0 as "1.0" and very large or very small values in E
            // notation, such as "1.0E7". Double.parseDouble reads both forms back to the same
            // value.
            ELEMENT.setAttribute("liftForceModifier", Double.toString(self.liftForceModifier));
            ELEMENT.setAttribute("speedBoost", Double.toString(self.speedBoost));
            ELEMENT.setAttribute("staticLift", Double.toString(self.staticLift));
            ELEMENT.setAttribute("targetHeight", Double.toString(self.targetHeight));
            ELEMENT.setAttribute("boostDirection", self.boostDirection.name());
            ELEMENT.setAttribute("x0", Double.toString(self.x0));
            ELEMENT.setAttribute("x1", Double.toString(self.x1));
            ELEMENT.setAttribute("y0", Double.toString(self.y0));
            ELEMENT.setAttribute("y1", Double.toString(self.y1));
            ELEMENT.setAttribute("z0", Double.toString(self.z0));
            ELEMENT.setAttribute("z1", Double.toString(self.z1));
            children.forEach(ELEMENT::appendChild);
            return ELEMENT;
        }
    }
}
