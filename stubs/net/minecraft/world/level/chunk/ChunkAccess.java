// Stand-in for Minecraft's ChunkAccess: a chunk's sections, heightmaps, block entity data and entities.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    protected final ChunkPos chunkPos;
    private final LevelHeightAccessor heightAccessor;
    private final LevelChunkSection[] sections;
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    private final Map<BlockPos, CompoundTag> blockEntityNbts = new HashMap<>();
    private final List<CompoundTag> entities = new ArrayList<>();

    /**
     * Sections always start as fresh all-air ones; the game's constructor can also take existing
     * sections and upgrade data.
     */
    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.pos = pos;
        this.chunkPos = pos;
        this.heightAccessor = heightAccessor;
        this.sections = new LevelChunkSection[heightAccessor.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() {
        return pos;
    }

    @Override
    public int getMinY() {
        return heightAccessor.getMinY();
    }

    @Override
    public int getHeight() {
        return heightAccessor.getHeight();
    }

    /** The section at that index, counted from the level's lowest section. */
    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    /**
     * Outside the sections this gives plain air for every chunk kind, while the game's ProtoChunk
     * gives void air there.
     */
    public BlockState getBlockState(BlockPos pos) {
        int index = getSectionIndexFromSectionY(pos.getY() >> 4);
        if (index < 0 || index >= sections.length) return Blocks.AIR.defaultBlockState();
        return sections[index].getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }

    /** The tag holds the block entity's position as x, y and z. */
    public void setBlockEntityNbt(CompoundTag nbt) {
        blockEntityNbts.put(new BlockPos(nbt.getIntOr("x", 0), nbt.getIntOr("y", 0), nbt.getIntOr("z", 0)), nbt);
    }

    public CompoundTag getBlockEntityNbt(BlockPos pos) {
        return blockEntityNbts.get(pos);
    }

    public void addEntity(CompoundTag nbt) {
        entities.add(nbt);
    }

    public List<CompoundTag> getEntities() {
        return entities;
    }
}
