/*
 * Models the top node of a game-mode document: its child rules are decoded one by one by the
 * shared MXml codec, and serializedId gives this node's tag.
 */
package dev.jab125.minimega.grf.newelements.mxml.gamemode;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.newelements.mxml.IMXml;
import dev.jab125.minimega.grf.newelements.mxml.MXmlCodecs;

import java.util.List;

/**
 * The root of a game-mode document.
 */
public record GameMode(List<IMXml> childRules) implements IMXml {
    /**
     * childRules is required, and each entry may be any node that the shared codec can decode.
     */
    public static final Codec<GameMode> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MXmlCodecs.CODEC.listOf().fieldOf("childRules").forGetter(GameMode::childRules)
    ).apply(instance, GameMode::new));

    @Override
    public String serializedId() {
        return "GameMode";
    }
}
