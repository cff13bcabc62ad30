// Stand-in for map_templates' MapTemplate: a map's blocks, block entity data and entities, by section.
package xyz.nucleoid.map_templates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Keeps blocks in 16-block sections keyed by packed section position, and reads air wherever no
 * section exists. Each set widens a bounding box. Block entity data and entities are kept in
 * separate collections, and block entity data is handed back as a copy stamped with the position
 * asked for.
 */
public final class MapTemplate {
    private final Map<Long, MapChunk> chunks = new HashMap<>();
    private final Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
    private final List<MapEntity> entities = new ArrayList<>();
    private BlockBounds bounds;

    private MapTemplate() {
    }

    public static MapTemplate createEmpty() {
        return new MapTemplate();
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        long section = SectionPos.asLong(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4);
        chunks.computeIfAbsent(section, s -> new MapChunk()).set(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
        BlockPos immutable = new BlockPos(pos.getX(), pos.getY(), pos.getZ());
        bounds = bounds == null ? BlockBounds.of(immutable, immutable) : BlockBounds.of(
                new BlockPos(Math.min(bounds.min().getX(), pos.getX()), Math.min(bounds.min().getY(), pos.getY()), Math.min(bounds.min().getZ(), pos.getZ())),
                new BlockPos(Math.max(bounds.max().getX(), pos.getX()), Math.max(bounds.max().getY(), pos.getY()), Math.max(bounds.max().getZ(), pos.getZ())));
    }

    public BlockState getBlockState(BlockPos pos) {
        MapChunk chunk = chunks.get(SectionPos.asLong(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.get(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /** The section at that packed section position, or null when the template has no blocks there. */
    public MapChunk getChunk(long sectionPos) {
        return chunks.get(sectionPos);
    }

    /** The box around every block set; a template with none has the single block at the origin. */
    public BlockBounds getBounds() {
        return bounds == null ? BlockBounds.of(BlockPos.ZERO, BlockPos.ZERO) : bounds;
    }

    public void setBlockEntityNbt(BlockPos pos, CompoundTag nbt) {
        blockEntities.put(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), nbt);
    }

    public CompoundTag getBlockEntityNbt(BlockPos pos) {
        CompoundTag nbt = blockEntities.get(new BlockPos(pos.getX(), pos.getY(), pos.getZ()));
        if (nbt == null) return null;
        CompoundTag copy = nbt.copy();
        copy.putInt("x", pos.getX());
        copy.putInt("y", pos.getY());
        copy.putInt("z", pos.getZ());
        return copy;
    }

    public void addEntity(MapEntity entity) {
        entities.add(entity);
    }

    public Stream<MapEntity> getEntitiesInChunk(int chunkX, int sectionY, int chunkZ) {
        return entities.stream().filter(entity -> (int) Math.floor(entity.position().x()) >> 4 == chunkX
                && (int) Math.floor(entity.position().y()) >> 4 == sectionY && (int) Math.floor(entity.position().z()) >> 4 == chunkZ);
    }

    /** The y above the highest non-air block of the column. */
    public int getTopY(int x, int z, Heightmap.Types type) {
        for (int y = getBounds().max().getY(); y >= getBounds().min().getY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return 0;
    }
}
