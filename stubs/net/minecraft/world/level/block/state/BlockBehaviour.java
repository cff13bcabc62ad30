// Stand-in for Minecraft's BlockBehaviour: what a kind of block does when the level calls on it; by default nothing.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.hasCollision = properties.hasCollision;
    }

    protected abstract MapCodec<? extends Block> codec();

    /** A codec that makes the block from its properties, as every simple block's is. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        // Unlike Minecraft, whose codec reads and writes the block's properties, this one reads
        // nothing and always makes the block from fresh default properties.
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
    }

    /**
     * This stub leaves the block as it is, unlike Minecraft, where by default the block drops its
     * loot and is replaced by air.
     */
    protected void onExplosionHit(BlockState state, ServerLevel level, BlockPos pos, Explosion explosion, BiConsumer<ItemStack, BlockPos> dropConsumer) {
    }

    protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    /** The settings a block is made with: its id and whether entities collide with it. */
    public static class Properties {
        private ResourceKey<Block> id;
        private boolean hasCollision = true;

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        /**
         * Nothing in this stub reads the stored id, unlike Minecraft, where making a block whose
         * id was never set throws.
         */
        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }
    }
}
