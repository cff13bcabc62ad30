/*
 * Holds a checkpoint rule read from XML: an int id, a box given by two bounds per axis, and its
 * nested rules, all decoded by one record codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;

import java.util.List;

public record Checkpoint(int id, int x0, int x1, int y0, int y1, int z0, int z1, List<IElement> childRules) implements IElement {

    /**
     * All eight fields are required, and text such as " 7 " reads as 7 while "7.5" fails the
     * decode; the group's order must follow the record's components for Checkpoint::new.
     */
    public static final Codec<Checkpoint> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            INT.fieldOf("id").forGetter(Checkpoint::id),
            INT.fieldOf("x0").forGetter(Checkpoint::x0),
            INT.fieldOf("x1").forGetter(Checkpoint::x1),
            INT.fieldOf("y0").forGetter(Checkpoint::y0),
            INT.fieldOf("y1").forGetter(Checkpoint::y1),
            INT.fieldOf("z0").forGetter(Checkpoint::z0),
            INT.fieldOf("z1").forGetter(Checkpoint::z1),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(Checkpoint::childRules)
    ).apply(instance, Checkpoint::new));
}
