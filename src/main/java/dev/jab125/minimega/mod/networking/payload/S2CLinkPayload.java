/*
 * Defines a server-to-client payload that carries a single string code, capped at 30 characters on
 * the wire.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record S2CLinkPayload(String code) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CLinkPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("s2clink"));
    /**
     * stringUtf8(30) enforces the length limit on both sides. Encoding or decoding a code longer
     * than 30 characters throws, so callers must keep codes within that bound.
     */
    public static final StreamCodec<ByteBuf, S2CLinkPayload> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.stringUtf8(30), S2CLinkPayload::code, S2CLinkPayload::new);

    @Override
    public CustomPacketPayload.Type<S2CLinkPayload> type() {
        return TYPE;
    }
}
