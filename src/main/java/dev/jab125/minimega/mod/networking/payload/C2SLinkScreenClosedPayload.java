/*
 * Defines a fieldless client-to-server payload under the id link_screen_closed, whose TYPE and
 * unit codec let the networking layer register it and recognize it on arrival.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Signal with no data. Only its arrival matters, so the codec reuses one instance.
 */
public record C2SLinkScreenClosedPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<C2SLinkScreenClosedPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("link_screen_closed"));
    /**
     * Encoding writes no bytes, and decoding returns the shared instance, so every received packet
     * equals it.
     */
    public static final StreamCodec<ByteBuf, C2SLinkScreenClosedPayload> STREAM_CODEC = StreamCodec.unit(new C2SLinkScreenClosedPayload());

    @Override
    public CustomPacketPayload.Type<C2SLinkScreenClosedPayload> type() {
        // Returning the shared TYPE ties each instance to the registered id used for dispatch.
        return TYPE;
    }
}
