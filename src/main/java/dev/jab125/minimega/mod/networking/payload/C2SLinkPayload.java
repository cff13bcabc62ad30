/*
 * The client sends a link code string to the server under the c2slink type.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record C2SLinkPayload(String code) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<C2SLinkPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("c2slink"));
    /**
     * The code is limited to 30 characters; a longer string makes encoding or decoding fail with
     * an exception rather than being cut short.
     */
    public static final StreamCodec<ByteBuf, C2SLinkPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(30),
            C2SLinkPayload::code,
            C2SLinkPayload::new
    );

    @Override
    public CustomPacketPayload.Type<C2SLinkPayload> type() {
        return TYPE;
    }
}
