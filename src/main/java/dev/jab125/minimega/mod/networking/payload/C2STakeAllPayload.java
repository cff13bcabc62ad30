/*
 * A client-to-server request with no body, of type c2stakeall; the unit codec writes no bytes and
 * decoding always returns one shared instance.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record C2STakeAllPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<C2STakeAllPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("c2stakeall"));
    public static final StreamCodec<ByteBuf, C2STakeAllPayload> STREAM_CODEC = StreamCodec.unit(new C2STakeAllPayload());

    @Override
    public CustomPacketPayload.Type<C2STakeAllPayload> type() {
        return TYPE;
    }
}
