/*
 * Decodes a position element whose x, y and z are read through the lenient integer parser, and
 * whose nested childRules decode through the shared element codec, so a position can hold further
 * elements in turn.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;

import java.util.List;

public record WorldPosition(int x, int y, int z, List<IElement> childRules) implements IElement {
    public static final Codec<WorldPosition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LenientParsers.INT.fieldOf("x").forGetter(WorldPosition::x),
            LenientParsers.INT.fieldOf("y").forGetter(WorldPosition::y),
            LenientParsers.INT.fieldOf("z").forGetter(WorldPosition::z),

            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(WorldPosition::childRules)
    ).apply(instance, WorldPosition::new));
}
