/*
 * Carries a level's optional rule tree as a custom network payload, identified by TYPE and encoded
 * by STREAM_CODEC.
 */
package dev.jab125.minimega.grf.networking;

import dev.jab125.minimega.grf.newelements.mxml.grf.__ROOT__;
import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The rule file of the level the player is in; empty when the level has none.
 */
public record GameRuleFilePayload(Optional<__ROOT__> root) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<GameRuleFilePayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("game_rule_file"));
    /**
     * The optional wrapper records whether a root is present, so an empty payload still decodes. A
     * root that is present is converted through __ROOT__.CODEC.
     */
    public static final StreamCodec<ByteBuf, GameRuleFilePayload> STREAM_CODEC = ByteBufCodecs.optional(ByteBufCodecs.fromCodec(__ROOT__.CODEC)).map(GameRuleFilePayload::new, GameRuleFilePayload::root);

    @Override
    public CustomPacketPayload.Type<GameRuleFilePayload> type() {
        return TYPE;
    }
}
