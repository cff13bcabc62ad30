package dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.s2c;

/**
 * Placeholder until the matchmaking records come into the build.
 */
public record ReceivedGlideMatchesObj() {
}
