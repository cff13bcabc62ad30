/*
 * Sends a NewScreenData and a minigame to the client. The codec writes the screen data first, then
 * the minigame as a VarInt of its id. On decode, Minigame.fromId turns that id back into the
 * matching Minigame constant.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.NewScreenData;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Opens the host-options screen for the minigame, filled from data; its Create asks for the lobby
 * to be recreated.
 */
public record S2COpenDataScreenPayload(NewScreenData data, Minigame<?> minigame) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2COpenDataScreenPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("s2copendatascreen"));
    /**
     * An id that no Minigame has, such as 5, makes fromId throw IllegalArgumentException during
     * decoding. NONE travels as -1.
     */
    public static final StreamCodec<ByteBuf, S2COpenDataScreenPayload> STREAM_CODEC = StreamCodec.composite(
            NewScreenData.STREAM_CODEC, S2COpenDataScreenPayload::data,
            ByteBufCodecs.VAR_INT.map(Minigame::fromId, Minigame::getId), S2COpenDataScreenPayload::minigame,
            S2COpenDataScreenPayload::new
    );

    @Override
    public CustomPacketPayload.Type<S2COpenDataScreenPayload> type() {
        return TYPE;
    }
}
