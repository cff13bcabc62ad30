/*
 * Defines a network payload that carries one int id, keyed by a type built from Minimega.id.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record S2CColorIdPayload(int id) implements CustomPacketPayload {
    public static final Type<S2CColorIdPayload> TYPE = new Type<>(Minimega.id("coloridpacket"));
    /**
     * Encodes the id as a single four-byte int and decodes it back into a new record through the
     * constructor.
     */
    public static final StreamCodec<ByteBuf, S2CColorIdPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, S2CColorIdPayload::id,
            S2CColorIdPayload::new
    );
    @Override
    public Type<S2CColorIdPayload> type() {
        return TYPE;
    }

}
