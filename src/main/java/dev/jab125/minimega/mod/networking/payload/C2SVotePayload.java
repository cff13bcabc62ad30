package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record C2SVotePayload(Identifier resourceLocation) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<C2SVotePayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("vote"));
    /**
     * This constant is named CODEC, not STREAM_CODEC. The vote is sent as a single Identifier
     * through that type's own codec.
     */
    public static final StreamCodec<ByteBuf, C2SVotePayload> CODEC = Identifier.STREAM_CODEC.map(C2SVotePayload::new, C2SVotePayload::resourceLocation);

    @Override
    public CustomPacketPayload.Type<C2SVotePayload> type() {
        return TYPE;
    }
}
