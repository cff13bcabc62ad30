/*
 * Root of a decoded element tree: it holds only the top-level childRules, decoded through the
 * shared element codec, and finds its first LevelRules child through the inherited streamOf
 * lookup.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record __ROOT__(List<IElement> childRules) implements IElement {
    public static final Codec<__ROOT__> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(__ROOT__::childRules)
    ).apply(instance, __ROOT__::new));

    /**
     * The first LevelRules child; a file without one throws NoSuchElementException.
     */
    public LevelRules getLevelRules() {
        return streamOf(LevelRules.class).findFirst().orElseThrow();
    }
}
