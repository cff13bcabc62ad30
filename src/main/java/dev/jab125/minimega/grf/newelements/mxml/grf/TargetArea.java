/*
 * Holds a target area rule: its name, a box given by two int bounds per axis, and its nested
 * rules.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;
import static dev.jab125.minimega.grf.newelements.LenientParsers.STRING;

import java.util.List;

public record TargetArea(String name, int x0, int x1, int y0, int y1, int z0, int z1, List<IElement> childRules) implements IElement {

    /**
     * Same layout as Checkpoint's codec except that a text name replaces the int id; every field
     * is required and each bound is kept as written, so x0 may exceed x1.
     */
    public static final Codec<TargetArea> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            STRING.fieldOf("name").forGetter(TargetArea::name),
            INT.fieldOf("x0").forGetter(TargetArea::x0),
            INT.fieldOf("x1").forGetter(TargetArea::x1),
            INT.fieldOf("y0").forGetter(TargetArea::y0),
            INT.fieldOf("y1").forGetter(TargetArea::y1),
            INT.fieldOf("z0").forGetter(TargetArea::z0),
            INT.fieldOf("z1").forGetter(TargetArea::z1),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(TargetArea::childRules)
    ).apply(instance, TargetArea::new));
}
