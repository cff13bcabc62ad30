/*
 * Holds a kit's child rules, each decoded by the shared MXml codec, and gives the tag by which
 * this node is written.
 */
package dev.jab125.minimega.grf.newelements.mxml.gamemode;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.mxml.IMXml;
import dev.jab125.minimega.grf.newelements.mxml.MXmlCodecs;

import java.util.List;

/**
 * The items a player starts with.
 */
public record Kit(List<IMXml> childRules) implements IMXml {
    /**
     * The key childRules must be present; an empty list decodes to a kit with no items.
     */
    public static final Codec<Kit> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MXmlCodecs.CODEC.listOf().fieldOf("childRules").forGetter(Kit::childRules)
    ).apply(instance, Kit::new));

    @Override
    public String serializedId() {
        return "Kit";
    }
}
