/*
 * Wraps one MinigameData as a custom payload. Its bytes are exactly MinigameData's own stream
 * codec: the decoded value is mapped into the record, and data() reads it back out for encoding.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Asks the server to recreate the lobby with new host options.
 */
public record C2SRecreationPayload(MinigameData data) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<C2SRecreationPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("c2srecreation"));
    /**
     * Nothing is added around the data, so any change to MinigameData.STREAM_CODEC changes this
     * packet's format.
     */
    public static final StreamCodec<ByteBuf, C2SRecreationPayload> STREAM_CODEC = MinigameData.STREAM_CODEC.map(C2SRecreationPayload::new, C2SRecreationPayload::data);

    @Override
    public CustomPacketPayload.Type<C2SRecreationPayload> type() {
        return TYPE;
    }
}
