package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record C2SVotePayload(class_2960 resourceLocation) implements class_8710 {
    public static final class_8710.class_9154<C2SVotePayload> TYPE = new class_8710.class_9154<>(Minimega.id("vote"));
    /**
     * This constant is named CODEC, not STREAM_CODEC. The vote is sent as a single class_2960
     * through that type's own codec.
     */
    public static final class_9139<ByteBuf, C2SVotePayload> CODEC = class_2960.field_48267.method_56432(C2SVotePayload::new, C2SVotePayload::resourceLocation);

    @Override
    public class_8710.class_9154<C2SVotePayload> method_56479() {
        return TYPE;
    }
}
