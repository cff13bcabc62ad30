/*
 * Defines a server-to-client status payload: a Status constant plus an integer value whose meaning
 * depends on the status. Both sides encode the status by its ordinal.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import java.util.function.IntFunction;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.ByIdMap;

public record S2CStatusPayload(Status status, int value) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CStatusPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("status"));
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CStatusPayload> STREAM_CODEC = StreamCodec.composite(
            Status.STREAM_CODEC, S2CStatusPayload::status,
            ByteBufCodecs.VAR_INT, S2CStatusPayload::value,
            S2CStatusPayload::new
    );

    /**
     * For statuses that carry no number, the value is fixed at 0.
     */
    public S2CStatusPayload(Status status) {
        this(status, 0);
    }

    @Override
    public CustomPacketPayload.Type<S2CStatusPayload> type() {
        return TYPE;
    }

    /**
     * Wire ids are the ordinals 0 through 6 in declaration order. Inserting or reordering
     * constants silently changes what older peers decode.
     */
    public enum Status {
        CHECKPOINT,
        WRONG_WAY,
        GLIDE_HEALTH_UPDATE,
        GLIDE_DEATH,
        GLIDE_BOOST,
        GLIDE_THERMAL,
        MINIGAME_CHEST;

        /**
         * With the ZERO strategy, any id outside 0..6 decodes to the constant at index 0 instead
         * of failing. For example, an incoming id of 9 becomes CHECKPOINT.
         */
        private static final IntFunction<Status> BY_ID = ByIdMap.continuous(Enum::ordinal, Status.values(), ByIdMap.OutOfBoundsStrategy.ZERO);
        public static final StreamCodec<ByteBuf, Status> STREAM_CODEC = ByteBufCodecs.idMapper(BY_ID, Enum::ordinal);
    }
}
