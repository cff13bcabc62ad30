package dev.jab125.minimega.networking;

import dev.jab125.minimega.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Empty notice: the codec writes nothing and always yields the same shared instance.
 */
public record C2SPacksDownloadedPayload() implements class_8710 {
    public static final class_8710.class_9154<C2SPacksDownloadedPayload> TYPE = new class_8710.class_9154(Minimega.id("packs_downloaded"));
    public static final class_9139<ByteBuf, C2SPacksDownloadedPayload> STREAM_CODEC = class_9139.method_56431(new C2SPacksDownloadedPayload());

    public class_8710.class_9154<C2SPacksDownloadedPayload> method_56479() {
        return TYPE;
    }
}
