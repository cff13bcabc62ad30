// Stand-in for map_templates' BlockBounds: the box between two block positions, both included.
package xyz.nucleoid.map_templates;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public record BlockBounds(BlockPos min, BlockPos max) {
    public static BlockBounds of(BlockPos a, BlockPos b) {
        return new BlockBounds(new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ())),
                new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ())));
    }

    public static BlockBounds ofChunk(ChunkAccess chunk) {
        return new BlockBounds(new BlockPos(chunk.getPos().getMinBlockX(), chunk.getMinY(), chunk.getPos().getMinBlockZ()),
                new BlockPos(chunk.getPos().getMaxBlockX(), chunk.getMinY() + chunk.getHeight() - 1, chunk.getPos().getMaxBlockZ()));
    }

    public boolean contains(int x, int z) {
        return x >= min.getX() && x <= max.getX() && z >= min.getZ() && z <= max.getZ();
    }

    public boolean contains(BlockPos pos) {
        return contains(pos.getX(), pos.getZ()) && pos.getY() >= min.getY() && pos.getY() <= max.getY();
    }
}
