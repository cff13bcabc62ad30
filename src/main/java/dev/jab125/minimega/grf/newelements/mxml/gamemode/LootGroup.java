/*
 * Wraps the child rules of one loot group and names its tag, so the shared MXml codec can nest it
 * inside loot sets.
 */
package dev.jab125.minimega.grf.newelements.mxml.gamemode;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.mxml.IMXml;
import dev.jab125.minimega.grf.newelements.mxml.MXmlCodecs;

import java.util.List;

/**
 * Items handed out together.
 */
public record LootGroup(List<IMXml> childRules) implements IMXml {
    /**
     * childRules is required, and its entries may be any node the shared codec can decode.
     */
    public static final Codec<LootGroup> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MXmlCodecs.CODEC.listOf().fieldOf("childRules").forGetter(LootGroup::childRules)
    ).apply(instance, LootGroup::new));

    @Override
    public String serializedId() {
        return "LootGroup";
    }
}
