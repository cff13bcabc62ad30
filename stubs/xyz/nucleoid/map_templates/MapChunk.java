// Stand-in for map_templates' MapChunk: one 16-block cube of a template.
package xyz.nucleoid.map_templates;

import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MapChunk {
    private final BlockState[] states = new BlockState[4096];

    MapChunk() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    /** x, y and z are within the chunk, 0 to 15. */
    public BlockState get(int x, int y, int z) {
        return states[(y & 15) << 8 | (z & 15) << 4 | x & 15];
    }

    public void set(int x, int y, int z, BlockState state) {
        states[(y & 15) << 8 | (z & 15) << 4 | x & 15] = state;
    }
}
