package dev.jab125.minimega.mod.util.minigamedata;

import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A Glide lobby's options: time or score attack, and whether it is played solo.
 */
public record GlideConfig(GlideGameType type, boolean solo) implements MinigameSpecificConfig {
    public static final StreamCodec<ByteBuf, GlideConfig> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.idMapper(i -> GlideGameType.values()[i], GlideGameType::ordinal), GlideConfig::type,
            ByteBufCodecs.BOOL, GlideConfig::solo,
            GlideConfig::new
    );
}
