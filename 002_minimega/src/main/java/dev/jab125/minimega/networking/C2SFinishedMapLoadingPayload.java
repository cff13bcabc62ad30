package dev.jab125.minimega.networking;

import dev.jab125.minimega.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Signal with no fields: the codec always decodes to one shared instance and writes no body bytes.
 */
public record C2SFinishedMapLoadingPayload() implements class_8710 {
    public static final class_8710.class_9154<C2SFinishedMapLoadingPayload> TYPE = new class_8710.class_9154(Minimega.id("finished_map_loading"));
    public static final class_9139<ByteBuf, C2SFinishedMapLoadingPayload> STREAM_CODEC = class_9139.method_56431(new C2SFinishedMapLoadingPayload());

    public class_8710.class_9154<C2SFinishedMapLoadingPayload> method_56479() {
        return TYPE;
    }
}
