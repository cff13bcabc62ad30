// Stand-in for Minecraft's ChunkGeneratorStructureState: where structures may generate.
package net.minecraft.world.level.chunk;

public final class ChunkGeneratorStructureState {
}
