/*
 * Defines a server-to-client signal payload with no fields, so its meaning comes only from its
 * type id.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record S2CJoiningChoicePayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CJoiningChoicePayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("s2c_joining_choice"));
    /**
     * The unit codec writes no bytes. Every decode returns this single shared instance.
     */
    public static final StreamCodec<ByteBuf, S2CJoiningChoicePayload> STREAM_CODEC = StreamCodec.unit(new S2CJoiningChoicePayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
