package dev.jab125.minimega.grf.newelements.mxml.gamemode;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.LenientParsers;

import java.util.List;
import java.util.Optional;

/**
 * An Item element as read before its upgrade: the stored id (a number for very old data
 * versions), the data version, the count (qty), an optional damage value, and its raw child rules.
 */
public record ItemIntermediateState(String id, int dfu, int count, Optional<Integer> damage, List<Dynamic<?>> childRules) {
    public static final Codec<ItemIntermediateState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LenientParsers.STRING.fieldOf("id").forGetter(ItemIntermediateState::id),
            LenientParsers.INT.fieldOf("dfu").forGetter(ItemIntermediateState::dfu),
            LenientParsers.INT.fieldOf("qty").forGetter(ItemIntermediateState::count),
            LenientParsers.INT.optionalFieldOf("damage").forGetter(ItemIntermediateState::damage),
            Codec.PASSTHROUGH.listOf().fieldOf("childRules").forGetter(ItemIntermediateState::childRules)
    ).apply(instance, ItemIntermediateState::new));
}
