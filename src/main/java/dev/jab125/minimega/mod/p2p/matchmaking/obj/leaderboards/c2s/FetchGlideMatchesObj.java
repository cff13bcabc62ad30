package dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s;

import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;

import net.minecraft.resources.Identifier;

/**
 * A page of a Glide leaderboard: the mode and map, how many rows from which offset, and whether
 * the runs played with Legacy4J are asked for.
 */
public record FetchGlideMatchesObj(GlideGameType type, Identifier map, int limit, int offset, boolean legacy4j) {
}
