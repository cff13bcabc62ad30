/*
 * Carries a list of resource pack entries from the server to the client as a payload with a single
 * field.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record S2CDownloadResourcePacksPayload(List<MinimegaPackObj> packs) implements CustomPacketPayload {
    /**
     * The receiver picks this payload by this id, so both sides must register the same one.
     */
    public static final CustomPacketPayload.Type<S2CDownloadResourcePacksPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("download_resource_packs"));
    /**
     * Packs are written by MinimegaPackObj.COLLECTION_STREAM_CODEC, so changing that codec changes
     * this payload's wire format too.
     */
    public static final StreamCodec<ByteBuf, S2CDownloadResourcePacksPayload> STREAM_CODEC = StreamCodec.composite(
            MinimegaPackObj.COLLECTION_STREAM_CODEC, S2CDownloadResourcePacksPayload::packs,
            S2CDownloadResourcePacksPayload::new
    );

    @Override
    public CustomPacketPayload.Type<S2CDownloadResourcePacksPayload> type() {
        // Every instance returns the one shared TYPE, so each message of this payload reports the
        // same id.
        return TYPE;
    }
}
