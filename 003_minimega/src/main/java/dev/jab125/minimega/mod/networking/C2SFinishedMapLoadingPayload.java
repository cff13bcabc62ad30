package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Client-to-server signal with no fields. Both sides match on the id "finished_map_loading", so
 * renaming it breaks compatibility.
 */
public record C2SFinishedMapLoadingPayload() implements class_8710 {

    public static final class_8710.class_9154<C2SFinishedMapLoadingPayload> TYPE = new class_8710.class_9154<>(Minimega.id("finished_map_loading"));
    /**
     * With no fields, the codec is built from one shared instance, and every decoded packet equals
     * it.
     */
    public static final class_9139<ByteBuf, C2SFinishedMapLoadingPayload> STREAM_CODEC = class_9139.method_56431(new C2SFinishedMapLoadingPayload());

    @Override
    public class_8710.class_9154<C2SFinishedMapLoadingPayload> method_56479() {
        return TYPE;
    }
}
