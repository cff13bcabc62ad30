// Stand-in for Minecraft's CommonPlayerSpawnInfo: what a client is told about the level it spawns in.
package net.minecraft.network.protocol.game;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record CommonPlayerSpawnInfo(ResourceKey<Level> dimension) {
}
