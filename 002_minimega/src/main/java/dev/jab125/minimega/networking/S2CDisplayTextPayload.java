package dev.jab125.minimega.networking;

import dev.jab125.minimega.Minimega;

import net.minecraft.class_2561;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Typed on class_9129 instead of ByteBuf because the component codec requires that buffer, so it
 * only registers where class_9129 is supplied.
 */
public record S2CDisplayTextPayload(class_2561 component) implements class_8710 {
    public static final class_8710.class_9154<S2CDisplayTextPayload> TYPE = new class_8710.class_9154(Minimega.id("display_text"));
    public static final class_9139<class_9129, S2CDisplayTextPayload> STREAM_CODEC = class_9139.method_56434(class_8824.field_48540, S2CDisplayTextPayload::component, S2CDisplayTextPayload::new);

    public class_8710.class_9154<S2CDisplayTextPayload> method_56479() {
        return TYPE;
    }
}
