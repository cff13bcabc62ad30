package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A checkpoint as the party bar needs it: its id and whether players respawn there.
 */
public record ReducedCheckpoint(int id, boolean respawnPoint) {
    public static final StreamCodec<ByteBuf, ReducedCheckpoint> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ReducedCheckpoint::id,
            ByteBufCodecs.BOOL, ReducedCheckpoint::respawnPoint,
            ReducedCheckpoint::new
    );
}
