package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A Glide player's last checkpoint, how far they are towards the next one (0 to 1), whether they
 * are dead, and their score in score attack.
 */
public record GlideSlotMetadata(int checkpoint, double progressToNextCheckpoint, boolean dead, Optional<Integer> score) implements SlotMetadata {
    public static final StreamCodec<ByteBuf, GlideSlotMetadata> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, GlideSlotMetadata::checkpoint,
            ByteBufCodecs.DOUBLE, GlideSlotMetadata::progressToNextCheckpoint,
            ByteBufCodecs.BOOL, GlideSlotMetadata::dead,
            ByteBufCodecs.optional(ByteBufCodecs.INT), GlideSlotMetadata::score,
            GlideSlotMetadata::new
    );
}
