package dev.jab125.minimega.mod.client.gui.screen.leaderboard;

import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.FetchGlideMatchesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.s2c.ReceivedGlideMatchesObj;

import java.util.HashMap;
import java.util.Map;

/**
 * Placeholder until the leaderboard screen comes into the build: only its cache of fetched
 * leaderboards, which /mmrefli empties.
 */
public class LeaderboardScreen {
    public static final Map<FetchGlideMatchesObj, ReceivedGlideMatchesObj> CACHE = new HashMap<>();
}
