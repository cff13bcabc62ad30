// Stand-in for Minecraft's StatsCounter: a player's statistics, as the stats screen shows them.
package net.minecraft.stats;

public class StatsCounter {
}
