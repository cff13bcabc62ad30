/*
 * Holds a rule element with an integer method and nested rules, and offers a typed view of its
 * UpdatePlayer children.
 */
package dev.jab125.minimega.grf.newelements.mxml.grf;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import static dev.jab125.minimega.grf.newelements.LenientParsers.INT;

import java.util.List;
import java.util.stream.Stream;

public record SpawnPositionSet(int method, List<IElement> childRules) implements IElement {

    public static final Codec<SpawnPositionSet> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            INT.fieldOf("method").forGetter(SpawnPositionSet::method),
            ElementCodecs.CODEC.listOf().fieldOf("childRules").forGetter(SpawnPositionSet::childRules)
    ).apply(instance, SpawnPositionSet::new));

    /**
     * Returns only the direct UpdatePlayer children in list order. Deeper ones are skipped, which
     * flatStreamOf would reach.
     */
    public Stream<UpdatePlayer> updatePlayerStream() {
        return streamOf(UpdatePlayer.class);
    }
}
