package dev.jab125.minimega.networking;

import dev.jab125.minimega.Minimega;

import io.netty.buffer.ByteBuf;

import java.util.function.IntFunction;

import net.minecraft.class_7995;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Typed on class_9129, so it registers only where that buffer is supplied, though both fields are
 * plain values.
 */
public record S2CStatusPayload(Status status, int value) implements class_8710 {
    public static final class_8710.class_9154<S2CStatusPayload> TYPE = new class_8710.class_9154(Minimega.id("status"));
    public static final class_9139<class_9129, S2CStatusPayload> STREAM_CODEC = class_9139.method_56435(Status.STREAM_CODEC, S2CStatusPayload::status, class_9135.field_48550, S2CStatusPayload::value, S2CStatusPayload::new);

    /**
     * For statuses carrying no number; value defaults to 0.
     */
    public S2CStatusPayload(Status status) {
        this(status, 0);
    }

    public class_8710.class_9154<S2CStatusPayload> method_56479() {
        return TYPE;
    }

    public static enum Status {

        /**
         * Ids on the wire are ordinals: append new constants at the end, since reordering or
         * inserting shifts every later id.
         */
        CHECKPOINT, WRONG_WAY, GLIDE_HEALTH_UPDATE, GLIDE_DEATH;

        private static final IntFunction<Status> BY_ID = class_7995.method_47914(Enum::ordinal, Status.values(), class_7995.class_7996.field_41664);
        public static final class_9139<ByteBuf, Status> STREAM_CODEC = class_9135.method_56375(BY_ID, Enum::ordinal);
    }
}
