package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * One boolean on the wire. fromStart selects between two restart kinds so both can share this
 * packet type.
 */
public record C2SRestartPayload(boolean fromStart) implements class_8710 {
    public static final class_8710.class_9154<C2SRestartPayload> TYPE = new class_8710.class_9154<>(Minimega.id("c2srestart"));
    public static final class_9139<ByteBuf, C2SRestartPayload> STREAM_CODEC = class_9135.field_48547.method_56432(C2SRestartPayload::new, C2SRestartPayload::fromStart);

    @Override
    public class_8710.class_9154<C2SRestartPayload> method_56479() {
        return TYPE;
    }
}
