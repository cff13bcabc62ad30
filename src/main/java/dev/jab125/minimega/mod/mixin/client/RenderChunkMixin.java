/*
 * Swaps the block state seen at score-ring positions of the Glide minigame, at the point where a
 * chunk section copy is read, for a ring block chosen by ring size. Positions outside any ring,
 * and levels without a Glide controller, keep the original state.
 */
package dev.jab125.minimega.mod.mixin.client;

import dev.jab125.minimega.mod.init.ModBlocks;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.client.renderer.chunk.SectionCopy")
public class RenderChunkMixin {
    /**
     * The copied section's height accessor, cast below to a LevelChunk to reach its level.
     */
    @Shadow
    @Final
    private LevelHeightAccessor levelHeightAccessor;

    @Inject(method = "getBlockState", at = @At("HEAD"), cancellable = true)
    void getBlockState(BlockPos blockPos, CallbackInfoReturnable<BlockState> cir) {
        if (MinigamesController.getMinigameController(((LevelChunk) levelHeightAccessor).getLevel()).getController(Minigame.GLIDE) instanceof GlideMinigameController controller) {

            // If rings overlap, the first one in the controller's list whose shouldChange accepts
            // the position decides the block.
            Optional<GlideMinigameController.ScoreRing> ring = controller.getScoreRings().stream().filter(a -> a.shouldChange(blockPos)).findFirst();
            // Returning without a value lets the original lookup run unchanged.
            if (ring.isEmpty()) return;
            Block block = switch (ring.get().size) {
                case SMALL -> ModBlocks.DIAMOND_RING_BLOCK;
                case MEDIUM -> ModBlocks.GOLD_RING_BLOCK;
                case LARGE -> ModBlocks.EMERALD_RING_BLOCK;
            };
            // Setting the value cancels the original method.
            cir.setReturnValue(block.defaultBlockState());
        }
    }
}
