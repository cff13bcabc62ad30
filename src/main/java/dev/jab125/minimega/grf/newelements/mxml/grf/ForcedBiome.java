/*
 * Holds a forced-biome rule: the biome as plain text and its nested rules.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.STRING;

import java.util.List;

public record ForcedBiome(String biome, List<IElement> childRules) implements IElement {

    /**
     * The biome text is kept exactly as read, with no trimming or lookup here, and both fields are
     * required.
     */
    public static final Codec<ForcedBiome> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            STRING.fieldOf("biome").forGetter(ForcedBiome::biome),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(ForcedBiome::childRules)
    ).apply(instance, ForcedBiome::new));
}
