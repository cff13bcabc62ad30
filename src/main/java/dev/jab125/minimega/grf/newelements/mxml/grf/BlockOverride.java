/*
 * Holds a rule element that pairs a from string with a to string and carries nested rules.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.STRING;

import java.util.List;

public record BlockOverride(String from, String to, List<IElement> childRules) implements IElement {

    /**
     * Both strings and childRules are required fields, and children may be any element that the
     * shared codec's table knows.
     */
    public static final Codec<BlockOverride> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            STRING.fieldOf("from").forGetter(BlockOverride::from),
            STRING.fieldOf("to").forGetter(BlockOverride::to),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(BlockOverride::childRules)
    ).apply(instance, BlockOverride::new));
}
