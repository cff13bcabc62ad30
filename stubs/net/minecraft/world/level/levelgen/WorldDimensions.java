// Stand-in for Minecraft's WorldDimensions: the dimensions a new world generates; the stand-in's overworld has no terrain.
package net.minecraft.world.level.levelgen;

public record WorldDimensions() {
}
