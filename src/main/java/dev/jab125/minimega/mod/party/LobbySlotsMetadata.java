/*
 * Party-wide lobby metadata that carries no data. Its codec writes no bytes and decodes one shared
 * instance.
 */
package dev.jab125.minimega.mod.party;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public record LobbySlotsMetadata() implements SlotsMetadata {
    public static final StreamCodec<ByteBuf, LobbySlotsMetadata> STREAM_CODEC = StreamCodec.unit(new LobbySlotsMetadata());
}
