package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Whether a lobby player has said they are ready.
 */
public record LobbySlotMetadata(boolean ready) implements SlotMetadata {
    public static final StreamCodec<ByteBuf, LobbySlotMetadata> STREAM_CODEC = ByteBufCodecs.BOOL.map(LobbySlotMetadata::new, LobbySlotMetadata::ready);
}
