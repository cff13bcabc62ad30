// Stand-in for Minecraft's LevelChunkSection: the 16 by 16 by 16 blocks of one section.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private final ReentrantLock lock = new ReentrantLock();

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public void acquire() {
        lock.lock();
    }

    public void release() {
        lock.unlock();
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[index(x, y, z)];
    }

    /** Sets the block at local x, y, z and returns the one it replaces. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        if (useLocks) acquire();
        try {
            BlockState old = states[index(x, y, z)];
            states[index(x, y, z)] = state;
            return old;
        } finally {
            if (useLocks) release();
        }
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | x & 15;
    }
}
