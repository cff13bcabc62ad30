package dev.jab125.minimega.mod.networking;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record C2STimerSynchronizationPayload(int number) implements class_8710 {
    public static final class_8710.class_9154<C2STimerSynchronizationPayload> TYPE = new class_8710.class_9154<>(Minimega.id("c2s_timer_synchronization"));
    /**
     * Unlike most payloads here, this codec is typed on class_9129 rather than plain ByteBuf. It
     * only fits registration points whose buffer is class_9129.
     */
    public static final class_9139<class_9129, C2STimerSynchronizationPayload> STREAM_CODEC = class_9139.method_56434(
            class_9135.field_49675,
            C2STimerSynchronizationPayload::number,
            C2STimerSynchronizationPayload::new
    );

    @Override
    public class_8710.class_9154<C2STimerSynchronizationPayload> method_56479() {
        return TYPE;
    }
}
