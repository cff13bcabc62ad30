/*
 * Keeps one loot set's child rules, decoded by the shared MXml codec, and gives the tag under
 * which the set is written.
 */
package dev.jab125.minimega.grf.newelements.mxml.gamemode;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.mxml.IMXml;
import dev.jab125.minimega.grf.newelements.mxml.MXmlCodecs;

import java.util.List;

/**
 * One set of loot, grouped.
 */
public record LootSet(List<IMXml> childRules) implements IMXml {
    /**
     * The key childRules must be present, even when the list is empty.
     */
    public static final Codec<LootSet> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MXmlCodecs.CODEC.listOf().fieldOf("childRules").forGetter(LootSet::childRules)
    ).apply(instance, LootSet::new));

    @Override
    public String serializedId() {
        return "LootSet";
    }
}
