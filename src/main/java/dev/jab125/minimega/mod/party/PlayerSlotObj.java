package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * One party slot as the clients see it: its index, whether its player is playing, whether it is
 * taken, whether it is the receiving player's own, and the minigame's data about it.
 */
public record PlayerSlotObj(int index, boolean active, boolean filled, boolean own, SlotMetadata metadata) {
    public static final StreamCodec<ByteBuf, PlayerSlotObj> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PlayerSlotObj::index,
            ByteBufCodecs.BOOL, PlayerSlotObj::active,
            ByteBufCodecs.BOOL, PlayerSlotObj::filled,
            ByteBufCodecs.BOOL, PlayerSlotObj::own,
            SlotMetadataCodecs.STREAM_CODEC, PlayerSlotObj::metadata,
            PlayerSlotObj::new
    );
}
