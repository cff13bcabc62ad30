/*
 * A client-to-server signal with no fields, sent under the finished_map_loading id.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record C2SFinishedMapLoadingPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<C2SFinishedMapLoadingPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("finished_map_loading"));
    /**
     * The unit codec writes no bytes, and every decode returns this one shared instance, so the
     * packet's arrival is its only content.
     */
    public static final StreamCodec<ByteBuf, C2SFinishedMapLoadingPayload> STREAM_CODEC = StreamCodec.unit(new C2SFinishedMapLoadingPayload());

    @Override
    public CustomPacketPayload.Type<C2SFinishedMapLoadingPayload> type() {
        return TYPE;
    }
}
