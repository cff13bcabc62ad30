package dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.s2c;

import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.GlideMatchRecordObj;

import java.util.List;

/**
 * The rows of a Glide leaderboard page, best first.
 */
public record ReceivedGlideMatchesObj(List<GlideMatchRecordObj> records) {
}
