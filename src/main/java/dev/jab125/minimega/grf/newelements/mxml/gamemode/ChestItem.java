/*
 * Holds a chest's child rules and gives the tag for this node, so the shared MXml codec can read
 * and write it as a list of nested nodes.
 */
package dev.jab125.minimega.grf.newelements.mxml.gamemode;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.mxml.IMXml;
import dev.jab125.minimega.grf.newelements.mxml.MXmlCodecs;

import java.util.List;

/**
 * What one chest may hold.
 */
public record ChestItem(List<IMXml> childRules) implements IMXml {
    /**
     * The key childRules must be present; an empty list decodes to a chest with nothing in it.
     */
    public static final Codec<ChestItem> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MXmlCodecs.CODEC.listOf().fieldOf("childRules").forGetter(ChestItem::childRules)
    ).apply(instance, ChestItem::new));

    @Override
    public String serializedId() {
        return "ChestItem";
    }
}
