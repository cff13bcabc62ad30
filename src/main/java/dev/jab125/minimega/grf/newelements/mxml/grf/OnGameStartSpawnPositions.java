/*
 * Holds a rule element with no fields of its own, only nested rules that are read through the
 * shared element codec.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record OnGameStartSpawnPositions(List<IElement> childRules) implements IElement {

    public static final Codec<OnGameStartSpawnPositions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(OnGameStartSpawnPositions::childRules)
    ).apply(instance, OnGameStartSpawnPositions::new));
}
