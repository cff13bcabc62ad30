package dev.jab125.minimega.mod.util.minigamedata;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

/**
 * The options of a lobby that only one minigame has.
 */
public interface MinigameSpecificConfig {
    /** A type byte, 0 for NoConfig and 1 for GlideConfig, then that config's fields. */
    StreamCodec<ByteBuf, MinigameSpecificConfig> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public MinigameSpecificConfig decode(ByteBuf buf) {
            return switch (buf.readByte()) {
                case 0 -> new NoConfig();
                case 1 -> GlideConfig.STREAM_CODEC.decode(buf);
                default -> throw new IllegalArgumentException("Unknown minigame config type");
            };
        }

        @Override
        public void encode(ByteBuf buf, MinigameSpecificConfig config) {
            switch (config) {
                case GlideConfig glide -> {
                    buf.writeByte(1);
                    GlideConfig.STREAM_CODEC.encode(buf, glide);
                }
                default -> buf.writeByte(0);
            }
        }
    };
}
