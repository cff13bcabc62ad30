package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record C2SLinkPayload(String code) implements class_8710 {

    public static final class_8710.class_9154<C2SLinkPayload> TYPE = new class_8710.class_9154<>(Minimega.id("c2slink"));
    /**
     * The codec caps code at 30 characters. A longer string fails to encode or decode rather than
     * being cut.
     */
    public static final class_9139<ByteBuf, C2SLinkPayload> STREAM_CODEC = class_9139.method_56434(
            class_9135.method_56364(30),
            C2SLinkPayload::code,
            C2SLinkPayload::new
    );

    @Override
    public class_8710.class_9154<C2SLinkPayload> method_56479() {
        return TYPE;
    }
}
