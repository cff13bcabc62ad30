/*
 * Defines a server-to-client payload reporting a score ring collision: an integer level, a
 * player's UUID and a points value.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record S2CScoreRingCollisionPayload(int level, UUID uuid, int points) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CScoreRingCollisionPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("score_ring_collision"));
    /**
     * Level uses fixed 4-byte INT while points uses VarInt, so the two are not interchangeable on
     * the wire. The UUID is written as two longs. Declaring RegistryFriendlyByteBuf means this
     * codec can only be used where that buffer type is supplied.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, S2CScoreRingCollisionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, S2CScoreRingCollisionPayload::level,
            UUIDUtil.STREAM_CODEC, S2CScoreRingCollisionPayload::uuid,
            ByteBufCodecs.VAR_INT, S2CScoreRingCollisionPayload::points,
            S2CScoreRingCollisionPayload::new
    );

    @Override
    public CustomPacketPayload.Type<S2CScoreRingCollisionPayload> type() {
        return TYPE;
    }
}
