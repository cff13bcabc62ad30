package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record S2CJoiningChoicePayload() implements class_8710 {
    public static final class_8710.class_9154<S2CJoiningChoicePayload> TYPE = new class_8710.class_9154<>(Minimega.id("s2c_joining_choice"));
    /**
     * No fields are sent; the single instance given here stands for every message, so only the
     * payload's arrival carries meaning.
     */
    public static final class_9139<ByteBuf, S2CJoiningChoicePayload> STREAM_CODEC = class_9139.method_56431(new S2CJoiningChoicePayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
