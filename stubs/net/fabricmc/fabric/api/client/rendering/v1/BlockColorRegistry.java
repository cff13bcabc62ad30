// Stand-in for Fabric API's BlockColorRegistry: tints registered for blocks.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.world.level.block.Block;

public final class BlockColorRegistry {
    private static final Map<Block, List<BlockColor>> COLORS = new HashMap<>();

    private BlockColorRegistry() {
    }

    /** The tint layers, by tint index, for each of the blocks. */
    public static void register(List<BlockColor> layers, Block... blocks) {
        for (Block block : blocks) COLORS.put(block, List.copyOf(layers));
    }
}
