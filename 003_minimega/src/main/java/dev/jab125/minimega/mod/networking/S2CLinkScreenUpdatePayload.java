package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record S2CLinkScreenUpdatePayload(boolean successful) implements class_8710 {
    public static final class_8710.class_9154<S2CLinkScreenUpdatePayload> TYPE = new class_8710.class_9154<>(Minimega.id("linkscreenpacket"));
    /**
     * A single boolean is sent, so the receiver learns only whether the attempt was successful,
     * with no other detail.
     */
    public static final class_9139<ByteBuf, S2CLinkScreenUpdatePayload> STREAM_CODEC = class_9139.method_56434(class_9135.field_48547, S2CLinkScreenUpdatePayload::successful, S2CLinkScreenUpdatePayload::new);

    @Override
    public class_8710.class_9154<S2CLinkScreenUpdatePayload> method_56479() {
        return TYPE;
    }
}
