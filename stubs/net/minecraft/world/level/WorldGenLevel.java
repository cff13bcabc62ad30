// Stand-in for Minecraft's WorldGenLevel: a level as world generation sees it.
package net.minecraft.world.level;

import net.minecraft.world.level.chunk.ChunkAccess;

public interface WorldGenLevel extends LevelHeightAccessor {
    ChunkAccess getChunk(int x, int z);
}
