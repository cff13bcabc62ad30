package dev.jab125.minimega.networking;

import dev.jab125.minimega.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * The id goes out as a VarInt: 5 takes one byte, while any negative id takes five.
 */
public record S2CColorIdPayload(int id) implements class_8710 {
    public static final class_8710.class_9154<S2CColorIdPayload> TYPE = new class_8710.class_9154(Minimega.id("coloridpacket"));
    public static final class_9139<ByteBuf, S2CColorIdPayload> STREAM_CODEC = class_9139.method_56434(class_9135.field_49675, S2CColorIdPayload::id, S2CColorIdPayload::new);

    public class_8710.class_9154<S2CColorIdPayload> method_56479() {
        return TYPE;
    }
}
