package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A player crossed the finish line; place is 0 for the winner, 1 for second and so on.
 */
public record S2CGlideFinishPayload(UUID playerUuid, int place) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CGlideFinishPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("s2cglidefinish"));
    public static final StreamCodec<ByteBuf, S2CGlideFinishPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, S2CGlideFinishPayload::playerUuid,
            ByteBufCodecs.VAR_INT, S2CGlideFinishPayload::place,
            S2CGlideFinishPayload::new
    );

    /**
     * The first three places have their own sound; every later place shares one.
     */
    public static Identifier soundForResult(S2CGlideFinishPayload payload) {
        return Minimega.id(switch (payload.place()) {
            case 0 -> "glide.finish.first";
            case 1 -> "glide.finish.second";
            case 2 -> "glide.finish.third";
            default -> "glide.finish";
        });
    }

    @Override
    public CustomPacketPayload.Type<S2CGlideFinishPayload> type() {
        return TYPE;
    }
}
