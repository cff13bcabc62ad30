/*
 * Per-slot metadata for no data. Its codec writes no bytes and decodes one shared instance.
 */
package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public record NoSlotMetadata() implements SlotMetadata {
    public static final StreamCodec<ByteBuf, NoSlotMetadata> STREAM_CODEC = StreamCodec.unit(new NoSlotMetadata());
}
