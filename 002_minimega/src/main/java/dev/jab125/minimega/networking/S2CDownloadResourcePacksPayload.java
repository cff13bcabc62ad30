package dev.jab125.minimega.networking;

import dev.jab125.minimega.Minimega;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Pack list layout and limits come wholly from MinimegaPackObj.COLLECTION_STREAM_CODEC; this
 * record adds no framing of its own.
 */
public record S2CDownloadResourcePacksPayload(List<MinimegaPackObj> packs) implements class_8710 {
    public static final class_8710.class_9154<S2CDownloadResourcePacksPayload> TYPE = new class_8710.class_9154(Minimega.id("download_resource_packs"));
    public static final class_9139<ByteBuf, S2CDownloadResourcePacksPayload> STREAM_CODEC = class_9139.method_56434(MinimegaPackObj.COLLECTION_STREAM_CODEC, S2CDownloadResourcePacksPayload::packs, S2CDownloadResourcePacksPayload::new);

    public class_8710.class_9154<S2CDownloadResourcePacksPayload> method_56479() {
        return TYPE;
    }
}
