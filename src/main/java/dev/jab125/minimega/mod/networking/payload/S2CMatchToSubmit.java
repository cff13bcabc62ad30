/*
 * Wraps one SubmitGlideMatchObj as a custom payload. Its bytes are that object's own codec: the
 * map id, the duration in nanoseconds, the optional score, and the Legacy4J flag.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.SubmitGlideMatchObj;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A finished run the client should upload to the leaderboards.
 */
public record S2CMatchToSubmit(SubmitGlideMatchObj obj) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CMatchToSubmit> TYPE = new CustomPacketPayload.Type<>(Minimega.id("match_to_submit"));
    /**
     * Decoding builds the record from the decoded object, and encoding reads the object back
     * through obj().
     */
    public static final StreamCodec<ByteBuf, S2CMatchToSubmit> STREAM_CODEC = SubmitGlideMatchObj.STREAM_CODEC.map(S2CMatchToSubmit::new, S2CMatchToSubmit::obj);

    @Override
    public CustomPacketPayload.Type<S2CMatchToSubmit> type() {
        return TYPE;
    }
}
