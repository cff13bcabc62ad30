package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record S2CLinkPayload(String code) implements class_8710 {
    public static final class_8710.class_9154<S2CLinkPayload> TYPE = new class_8710.class_9154<>(Minimega.id("s2clink"));
    /**
     * The code is the only field sent; 30 is passed to the string codec, and both sides must build
     * it with the same argument.
     */
    public static final class_9139<ByteBuf, S2CLinkPayload> STREAM_CODEC = class_9139.method_56434(class_9135.method_56364(30), S2CLinkPayload::code, S2CLinkPayload::new);

    @Override
    public class_8710.class_9154<S2CLinkPayload> method_56479() {
        return TYPE;
    }
}
