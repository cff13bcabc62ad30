package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Signal with no data. Only its arrival matters, so the codec reuses one instance.
 */
public record C2SLinkScreenClosedPayload() implements class_8710 {

    public static final class_8710.class_9154<C2SLinkScreenClosedPayload> TYPE = new class_8710.class_9154<>(Minimega.id("link_screen_closed"));
    public static final class_9139<ByteBuf, C2SLinkScreenClosedPayload> STREAM_CODEC = class_9139.method_56431(new C2SLinkScreenClosedPayload());

    @Override
    public class_8710.class_9154<C2SLinkScreenClosedPayload> method_56479() {
        return TYPE;
    }
}
