/*
 * Collects the game mode's loot sets as child rules decoded by the shared MXml codec, and gives
 * this node's tag.
 */
package dev.jab125.minimega.grf.newelements.mxml.gamemode;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.mxml.IMXml;
import dev.jab125.minimega.grf.newelements.mxml.MXmlCodecs;

import java.util.List;

/**
 * All the loot sets of a game mode.
 */
public record LootSets(List<IMXml> childRules) implements IMXml {
    /**
     * childRules is required; its entries are not limited to LootSet, since any node the shared
     * codec knows is accepted.
     */
    public static final Codec<LootSets> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MXmlCodecs.CODEC.listOf().fieldOf("childRules").forGetter(LootSets::childRules)
    ).apply(instance, LootSets::new));

    @Override
    public String serializedId() {
        return "LootSets";
    }
}
