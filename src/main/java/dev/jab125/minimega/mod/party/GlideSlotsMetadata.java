package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A Glide party's course, checkpoint by checkpoint, and its round out of the rounds played.
 */
public record GlideSlotsMetadata(List<ReducedCheckpoint> checkpoints, int currentRounds, int maxRounds) implements SlotsMetadata {
    public static final StreamCodec<ByteBuf, GlideSlotsMetadata> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.list().apply(ReducedCheckpoint.STREAM_CODEC), GlideSlotsMetadata::checkpoints,
            ByteBufCodecs.VAR_INT, GlideSlotsMetadata::currentRounds,
            ByteBufCodecs.VAR_INT, GlideSlotsMetadata::maxRounds,
            GlideSlotsMetadata::new
    );
}
