package dev.jab125.minimega.networking;

import dev.jab125.minimega.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sent to the server; the code is limited to 30 characters, and longer strings fail to encode or
 * decode.
 */
public record C2SLinkPayload(String code) implements class_8710 {
    public static final class_8710.class_9154<C2SLinkPayload> TYPE = new class_8710.class_9154(Minimega.id("c2slink"));
    public static final class_9139<ByteBuf, C2SLinkPayload> STREAM_CODEC = class_9139.method_56434(class_9135.method_56364(30), C2SLinkPayload::code, C2SLinkPayload::new);

    public class_8710.class_9154<C2SLinkPayload> method_56479() {
        return TYPE;
    }
}
