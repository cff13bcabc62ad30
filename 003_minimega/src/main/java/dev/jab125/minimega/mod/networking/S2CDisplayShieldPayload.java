package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Sprite, component and priority are written and read in this order by STREAM_CODEC, so both sides
 * must keep the same order.
 */
public record S2CDisplayShieldPayload(class_2960 sprite, class_2561 component, int priority) implements class_8710 {
    /**
     * The id string is how the receiver picks this payload; it must match on both sides.
     */
    public static final class_8710.class_9154<S2CDisplayShieldPayload> TYPE = new class_8710.class_9154<>(Minimega.id("s2cdisplayshield"));
    public static final class_9139<ByteBuf, S2CDisplayShieldPayload> STREAM_CODEC = class_9139.method_56436(
            class_2960.field_48267, S2CDisplayShieldPayload::sprite, class_8824.field_49668, S2CDisplayShieldPayload::component,
            class_9135.field_48550, S2CDisplayShieldPayload::priority, (s, c, v) -> new S2CDisplayShieldPayload(s, c, v));

    /**
     * Shorthand for a shield sent with priority 0.
     */
    public S2CDisplayShieldPayload(class_2960 sprite, class_2561 component) {
        this(sprite, component, 0);
    }

    @Override
    public class_8710.class_9154<S2CDisplayShieldPayload> method_56479() {
        return TYPE;
    }
}
