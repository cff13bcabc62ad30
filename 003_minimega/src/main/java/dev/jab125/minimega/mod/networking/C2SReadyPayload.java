package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record C2SReadyPayload(boolean ready) implements class_8710 {

    public static final class_8710.class_9154<C2SReadyPayload> TYPE = new class_8710.class_9154<>(Minimega.id("ready"));
    /**
     * This constant is named CODEC rather than STREAM_CODEC, so registration code must refer to it
     * by this name.
     */
    public static final class_9139<ByteBuf, C2SReadyPayload> CODEC = class_9135.field_48547.method_56432(C2SReadyPayload::new, C2SReadyPayload::ready);

    @Override
    public class_8710.class_9154<C2SReadyPayload> method_56479() {
        return TYPE;
    }
}
