/*
 * The client reports a single ready flag to the server under the ready type.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record C2SReadyPayload(boolean ready) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<C2SReadyPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("ready"));
    /**
     * Named CODEC, not STREAM_CODEC, and built from the boolean codec mapped to the record's
     * constructor and accessor, so the whole packet is one boolean.
     */
    public static final StreamCodec<ByteBuf, C2SReadyPayload> CODEC = ByteBufCodecs.BOOL.map(C2SReadyPayload::new, C2SReadyPayload::ready);

    @Override
    public CustomPacketPayload.Type<C2SReadyPayload> type() {
        return TYPE;
    }
}
