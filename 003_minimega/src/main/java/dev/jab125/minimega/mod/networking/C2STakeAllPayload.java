package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Signal with no data. The codec reuses one shared instance because the record has no fields.
 */
public record C2STakeAllPayload() implements class_8710 {
    public static final class_8710.class_9154<C2STakeAllPayload> TYPE = new class_8710.class_9154<>(Minimega.id("c2stakeall"));
    public static final class_9139<ByteBuf, C2STakeAllPayload> STREAM_CODEC = class_9139.method_56431(new C2STakeAllPayload());

    @Override
    public class_8710.class_9154<C2STakeAllPayload> method_56479() {
        return TYPE;
    }
}
