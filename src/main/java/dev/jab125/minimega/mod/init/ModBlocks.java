package dev.jab125.minimega.mod.init;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.block.BeaconBeamBlock;
import dev.jab125.minimega.mod.block.RingBlock;
import dev.jab125.minimega.mod.block.UnregisteredBlock;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The mod's blocks, made and registered under the mod's namespace when this class first loads;
 * UnregisteredBlock ones are made but not registered.
 */
public class ModBlocks {
    public static final Block ABSOLUTE_SPEED_BOOST = register("absolute_speed_boost", Block::new);
    public static final Block BEACON_BEAM = register("beacon_beam", BeaconBeamBlock::new);
    public static final Block BOOSTER_VISUALIZER = register("booster_visualizer", ModBlocks::visualizer);
    public static final Block QBOOSTER_VISUALIZER = register("qbooster_visualizer", ModBlocks::visualizer);
    public static final Block THERMAL_VISUALIZER = register("thermal_visualizer", Block::new);
    public static final Block DIAMOND_RING_BLOCK = register("diamond_ring_block", RingBlock::new);
    public static final Block GOLD_RING_BLOCK = register("gold_ring_block", RingBlock::new);
    public static final Block EMERALD_RING_BLOCK = register("emerald_ring_block", RingBlock::new);

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory) {
        Identifier id = Minimega.id(name);
        Block block = factory.apply(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id)));
        if (block instanceof UnregisteredBlock) return block;
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }

    /**
     * A booster visualiser: its states face the boost's direction and carry the power the client
     * tints them by.
     */
    private static Block visualizer(BlockBehaviour.Properties properties) {
        return new Block(properties) {
            @Override
            protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
                builder.add(BlockStateProperties.FACING, BlockStateProperties.POWER);
            }
        };
    }

    /**
     * Loads this class, which makes and registers the blocks; called before ModBlockEntityTypes,
     * whose types are built from them.
     */
    public static void init() {
    }
}
