/*
 * Answers a numbered timer request with the match time and a leaderboard flag. The codec writes
 * the request number as a fixed int, the duration as a long of nanoseconds, and then one boolean.
 */
package dev.jab125.minimega.mod.networking.payload;

import dev.jab125.minimega.mod.Minimega;

import io.netty.buffer.ByteBuf;

import java.time.Duration;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The server's answer to timer request number: the match time and whether the match counts for
 * the leaderboards.
 */
public record S2CTimerSynchronizationPayload(int number, Duration duration, boolean leaderboardCounted) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<S2CTimerSynchronizationPayload> TYPE = new CustomPacketPayload.Type<>(Minimega.id("s2c_timer_synchronization"));
    /**
     * Duration.toNanos throws ArithmeticException for durations beyond the range of a long, about
     * 292 years. A 90-second match is sent as 90,000,000,000 and decodes back exactly.
     */
    public static final StreamCodec<ByteBuf, S2CTimerSynchronizationPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, S2CTimerSynchronizationPayload::number,
            ByteBufCodecs.LONG.map(Duration::ofNanos, Duration::toNanos), S2CTimerSynchronizationPayload::duration,
            ByteBufCodecs.BOOL, S2CTimerSynchronizationPayload::leaderboardCounted,
            S2CTimerSynchronizationPayload::new
    );

    @Override
    public CustomPacketPayload.Type<S2CTimerSynchronizationPayload> type() {
        return TYPE;
    }
}
