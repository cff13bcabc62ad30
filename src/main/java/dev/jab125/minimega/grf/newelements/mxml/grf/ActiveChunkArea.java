/*
 * Holds a rule element covering an x range and a z range together with its nested rules. It
 * decodes from lenient integer fields plus a childRules list that goes back through the shared
 * element codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;

import java.util.List;

public record ActiveChunkArea(int x0, int x1, int z0, int z1, List<IElement> childRules) implements IElement {

    /**
     * All five fields are required, so a map without any one of them fails to decode.
     */
    public static final Codec<ActiveChunkArea> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            INT.fieldOf("x0").forGetter(ActiveChunkArea::x0),
            INT.fieldOf("x1").forGetter(ActiveChunkArea::x1),
            INT.fieldOf("z0").forGetter(ActiveChunkArea::z0),
            INT.fieldOf("z1").forGetter(ActiveChunkArea::z1),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(ActiveChunkArea::childRules)
    ).apply(instance, ActiveChunkArea::new));
}
