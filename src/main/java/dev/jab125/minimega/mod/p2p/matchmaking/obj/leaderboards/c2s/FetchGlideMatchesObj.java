package dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s;

/**
 * Placeholder until the matchmaking records come into the build.
 */
public record FetchGlideMatchesObj() {
}
