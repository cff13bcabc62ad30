// Stand-in for Minecraft's Blocks: the blocks of the stand-in game, a small set, registered by id.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    /**
     * Only these nine blocks are registered, unlike the game's full block list.
     */
    public static final Block AIR = register("air", Map.of());
    public static final Block STONE = register("stone", Map.of());
    public static final Block DIRT = register("dirt", Map.of());
    public static final Block GRASS_BLOCK = register("grass_block", Map.of("snowy", "false"));
    public static final Block BEDROCK = register("bedrock", Map.of());
    public static final Block WATER = register("water", Map.of("level", "0"));
    public static final Block SAND = register("sand", Map.of());
    public static final Block GLASS = register("glass", Map.of());
    public static final Block OAK_PLANKS = register("oak_planks", Map.of());

    private Blocks() {
    }

    private static Block register(String path, Map<String, String> properties) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(path), new Block(properties));
    }
}
