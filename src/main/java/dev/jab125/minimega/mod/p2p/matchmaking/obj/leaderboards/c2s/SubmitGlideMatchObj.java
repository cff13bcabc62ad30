package dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s;

import io.netty.buffer.ByteBuf;

import java.time.Duration;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * A finished Glide run for the leaderboards: the map, the time, the score in score attack, and
 * whether it was played with Legacy4J.
 */
public record SubmitGlideMatchObj(Identifier map, Duration duration, Optional<Integer> score, boolean legacy4j) {
    public static final StreamCodec<ByteBuf, SubmitGlideMatchObj> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, SubmitGlideMatchObj::map,
            ByteBufCodecs.LONG.map(Duration::ofNanos, Duration::toNanos), SubmitGlideMatchObj::duration,
            ByteBufCodecs.optional(ByteBufCodecs.INT), SubmitGlideMatchObj::score,
            ByteBufCodecs.BOOL, SubmitGlideMatchObj::legacy4j,
            SubmitGlideMatchObj::new
    );
}
