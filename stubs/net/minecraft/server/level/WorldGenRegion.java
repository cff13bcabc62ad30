// Stand-in for Minecraft's WorldGenRegion: the chunk being generated and the level it belongs to.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(ServerLevel level, ChunkAccess center) {
        this.level = level;
        this.center = center;
    }

    public ChunkPos getCenter() {
        return center.getPos();
    }

    /** Only the centre chunk is open to generation here. */
    @Override
    public ChunkAccess getChunk(int x, int z) {
        if (x != center.getPos().x() || z != center.getPos().z()) throw new IllegalStateException("Chunk " + x + ", " + z + " is outside the region");
        return center;
    }

    @Override
    public int getMinY() {
        return level.getMinY();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }
}
