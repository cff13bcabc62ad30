/*
 * Carries one int, the protocol version, as a custom payload. The codec writes it as a fixed
 * four-byte int and reads it back into a new record, and type() names the channel through TYPE.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The protocol version each side speaks, sent both ways during configuration.
 */
public record C2S2CMinimegaProtocolVersionPayload(int version) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<C2S2CMinimegaProtocolVersionPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("protocol_version"));
    /**
     * INT is fixed width, not a VarInt, so both sides must use this codec for the bytes to match.
     */
    public static final StreamCodec<ByteBuf, C2S2CMinimegaProtocolVersionPayload> STREAM_CODEC = ByteBufCodecs.INT.map(C2S2CMinimegaProtocolVersionPayload::new, C2S2CMinimegaProtocolVersionPayload::version);

    @Override
    public CustomPacketPayload.Type<C2S2CMinimegaProtocolVersionPayload> type() {
        return TYPE;
    }
}
