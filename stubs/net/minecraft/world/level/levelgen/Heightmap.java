// Stand-in for Minecraft's Heightmap: for each column of a chunk, the y above its highest counted block.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private final int minY;
    private final int[] heights = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.minY = chunk.getMinY();
        java.util.Arrays.fill(heights, minY);
    }

    /** Raises the column at local x, z when a non-air block is set at y or above its height. */
    public boolean update(int x, int y, int z, BlockState state) {
        int index = (x & 15) + (z & 15) * 16;
        if (state.isAir() || y + 1 <= heights[index]) return false;
        heights[index] = y + 1;
        return true;
    }

    public enum Types {
        WORLD_SURFACE_WG,
        WORLD_SURFACE,
        OCEAN_FLOOR_WG,
        OCEAN_FLOOR,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES
    }
}
