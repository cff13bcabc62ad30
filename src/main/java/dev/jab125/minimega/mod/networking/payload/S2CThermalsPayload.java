/*
 * Sends the Glide thermals as a list: a VarInt count, then each Thermal through its own codec.
 * Because the record holds an ArrayList, decoding copies the decoded list into a new ArrayList.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The thermals of the Glide level the player is in.
 */
public record S2CThermalsPayload(ArrayList<GlideMinigameController.Thermal> thermals) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CThermalsPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("thermals"));
    /**
     * The list codec's result is typed List, so it is copied to fit the ArrayList field. Encoding
     * passes the field straight through.
     */
    public static final StreamCodec<ByteBuf, S2CThermalsPayload> STREAM_CODEC = ByteBufCodecs.list().apply(GlideMinigameController.Thermal.STREAM_CODEC)
            .map(thermals -> new S2CThermalsPayload(new ArrayList<>(thermals)), S2CThermalsPayload::thermals);

    @Override
    public CustomPacketPayload.Type<S2CThermalsPayload> type() {
        return TYPE;
    }
}
