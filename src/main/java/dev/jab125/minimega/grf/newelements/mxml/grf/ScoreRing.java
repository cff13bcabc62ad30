/*
 * Holds a score ring rule: its name, an orientation axis, a size, an int position and its nested
 * rules, decoded by one record codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.AXIS;
import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;
import static dev.jab125.minimega.grf.newelements.LenientParsers.SIZE;
import static dev.jab125.minimega.grf.newelements.LenientParsers.STRING;

import java.util.List;

import net.minecraft.core.Direction;

public record ScoreRing(String name, Direction.Axis orientation, ScoreRingSize size, int x, int y, int z, List<IElement> childRules) implements IElement {

    /**
     * orientation is the only optional field and becomes Y when the attribute is missing, while
     * "x" or " z " reads as X or Z; size also reads its enum name in any case, and an unknown name
     * or a missing required field fails the decode.
     */
    public static final Codec<ScoreRing> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            STRING.fieldOf("name").forGetter(ScoreRing::name),
            AXIS.optionalFieldOf("orientation", Direction.Axis.Y).forGetter(ScoreRing::orientation),
            SIZE.fieldOf("size").forGetter(ScoreRing::size),
            INT.fieldOf("x").forGetter(ScoreRing::x),
            INT.fieldOf("y").forGetter(ScoreRing::y),
            INT.fieldOf("z").forGetter(ScoreRing::z),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(ScoreRing::childRules)
    ).apply(instance, ScoreRing::new));
}
