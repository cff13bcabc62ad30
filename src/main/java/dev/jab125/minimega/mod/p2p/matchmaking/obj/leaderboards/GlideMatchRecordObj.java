package dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards;

import java.time.Duration;
import java.util.Optional;
import java.util.UUID;

/**
 * One row of a Glide leaderboard: its rank from 1, the player, their best time and, in score
 * attack, the score of that run.
 */
public record GlideMatchRecordObj(int rank, UUID uuid, String name, Duration duration, Optional<Integer> score) {
}
