/*
 * Party-wide Battle metadata that carries no data. Its codec writes no bytes and decodes one
 * shared instance.
 */
package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public record BattleSlotsMetadata() implements SlotsMetadata {
    public static final StreamCodec<ByteBuf, BattleSlotsMetadata> STREAM_CODEC = StreamCodec.unit(new BattleSlotsMetadata());
}
