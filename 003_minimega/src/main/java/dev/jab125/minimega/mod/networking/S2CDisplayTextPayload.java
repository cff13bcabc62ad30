package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.class_2561;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record S2CDisplayTextPayload(class_2561 component) implements class_8710 {
    public static final class_8710.class_9154<S2CDisplayTextPayload> TYPE = new class_8710.class_9154<>(Minimega.id("display_text"));
    /**
     * The component is the only field sent; this codec is bound to class_9129 rather than plain
     * ByteBuf, so it needs that buffer type.
     */
    public static final class_9139<class_9129, S2CDisplayTextPayload> STREAM_CODEC = class_9139.method_56434(class_8824.field_48540, S2CDisplayTextPayload::component, S2CDisplayTextPayload::new);
    @Override
    public class_8710.class_9154<S2CDisplayTextPayload> method_56479() {
        return TYPE;
    }
}
