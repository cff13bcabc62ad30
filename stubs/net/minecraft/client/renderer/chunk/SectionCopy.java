// Stand-in for Minecraft's SectionCopy: one section of a client chunk, as the section mesher reads its blocks.
package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

public class SectionCopy {
    private final LevelChunkSection section;
    private final LevelHeightAccessor levelHeightAccessor;

    public SectionCopy(LevelChunk levelChunk, int sectionIndex) {
        this.levelHeightAccessor = levelChunk;
        this.section = sectionIndex < 0 || sectionIndex >= levelChunk.getSectionsCount() ? null : levelChunk.getSection(sectionIndex);
    }

    public BlockState getBlockState(BlockPos pos) {
        if (section == null) return Blocks.AIR.defaultBlockState();
        // Coordinates go through unchanged, so they must be section-relative; Minecraft reduces
        // world positions first.
        return section.getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }
}
