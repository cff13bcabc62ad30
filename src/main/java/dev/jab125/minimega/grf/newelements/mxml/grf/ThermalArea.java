/*
 * Holds a thermal area rule: a name, four lift and speed values, a boost direction, a box with
 * double bounds and its nested rules, decoded by one record codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;
import dev.jab125.minimega.mod.util.SpeedDirection;

import java.util.List;

/**
 * Unlike the other area rules the bounds are doubles, so "2.5" is accepted where Checkpoint or
 * TargetArea would fail the decode.
 */
public record ThermalArea(
        String name,
        double liftForceModifier,
        double speedBoost,
        double staticLift,
        double targetHeight,
        SpeedDirection speedDirection,

        double x0,
        double x1,

        double y0,
        double y1,

        double z0,
        double z1,
        List<IElement> childRules
) implements IElement {
        /**
         * The four tuning values are optional: liftForceModifier falls back to 1.0 and speedBoost,
         * staticLift and targetHeight to 0.0. The speedDirection component is read from and
         * written to the "boostDirection" attribute, so that attribute name, not the component's,
         * is what the XML must hold; its enum name reads in any case.
         */
        public static final Codec<ThermalArea>  CODEC = RecordCodecBuilder.create(instance -> instance.group(
                LenientParsers.STRING.fieldOf("name").forGetter(ThermalArea::name),
                LenientParsers.DOUBLE.optionalFieldOf("liftForceModifier", 1.0).forGetter(ThermalArea::liftForceModifier),
                LenientParsers.DOUBLE.optionalFieldOf("speedBoost", 0.0).forGetter(ThermalArea::speedBoost),
                LenientParsers.DOUBLE.optionalFieldOf("staticLift", 0.0).forGetter(ThermalArea::staticLift),
                LenientParsers.DOUBLE.optionalFieldOf("targetHeight", 0.0).forGetter(ThermalArea::targetHeight),
                LenientParsers.SPEED_DIRECTION.fieldOf("boostDirection").forGetter(ThermalArea::speedDirection),

                LenientParsers.DOUBLE.fieldOf("x0").forGetter(ThermalArea::x0),
                LenientParsers.DOUBLE.fieldOf("x1").forGetter(ThermalArea::x1),
                LenientParsers.DOUBLE.fieldOf("y0").forGetter(ThermalArea::y0),
                LenientParsers.DOUBLE.fieldOf("y1").forGetter(ThermalArea::y1),
                LenientParsers.DOUBLE.fieldOf("z0").forGetter(ThermalArea::z0),
                LenientParsers.DOUBLE.fieldOf("z1").forGetter(ThermalArea::z1),

                ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(ThermalArea::childRules)
        ).apply(instance, ThermalArea::new));
}
