/*
 * A server-to-client packet under the coloridpacket id whose whole body is one int id. The codec
 * reads and writes only that int, with no range check, and method_56479 returns the shared TYPE.
 */
package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record S2CColorIdPayload(int id) implements class_8710 {
    public static final class_8710.class_9154<S2CColorIdPayload> TYPE = new class_8710.class_9154<>(Minimega.id("coloridpacket"));
    public static final class_9139<ByteBuf, S2CColorIdPayload> STREAM_CODEC = class_9139.method_56434(
            class_9135.field_49675,
            S2CColorIdPayload::id,
            S2CColorIdPayload::new
    );

    @Override
    public class_8710.class_9154<S2CColorIdPayload> method_56479() {
        return TYPE;
    }
}
