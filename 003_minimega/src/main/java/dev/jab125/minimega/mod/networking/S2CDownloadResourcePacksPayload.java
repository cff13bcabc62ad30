package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record S2CDownloadResourcePacksPayload(List<MinimegaPackObj> packs) implements class_8710 {
    public static final class_8710.class_9154<S2CDownloadResourcePacksPayload> TYPE = new class_8710.class_9154<>(Minimega.id("download_resource_packs"));
    /**
     * Packs are written by MinimegaPackObj.COLLECTION_STREAM_CODEC, so changing that codec changes
     * this payload's wire format too.
     */
    public static final class_9139<ByteBuf, S2CDownloadResourcePacksPayload> STREAM_CODEC = class_9139.method_56434(
            MinimegaPackObj.COLLECTION_STREAM_CODEC, S2CDownloadResourcePacksPayload::packs,
            S2CDownloadResourcePacksPayload::new
    );

    @Override
    public class_8710.class_9154<S2CDownloadResourcePacksPayload> method_56479() {
        return TYPE;
    }
}
