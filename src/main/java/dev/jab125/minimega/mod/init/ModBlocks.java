package dev.jab125.minimega.mod.init;

import dev.jab125.minimega.mod.Minimega;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/**
 * Placeholder until the mod's blocks come into the build: only the two booster visualizer blocks
 * the client tints.
 */
public class ModBlocks {
    public static final Block BOOSTER_VISUALIZER = register("booster_visualizer");
    public static final Block QBOOSTER_VISUALIZER = register("qbooster_visualizer");

    private static Block register(String path) {
        return BuiltInRegistries.BLOCK.register(Minimega.id(path), new Block(Map.of("power", "0")));
    }
}
