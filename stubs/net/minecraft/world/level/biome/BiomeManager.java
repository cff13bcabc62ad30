// Stand-in for Minecraft's BiomeManager: looks biomes up for world generation.
package net.minecraft.world.level.biome;

public final class BiomeManager {
}
