package dev.jab125.minimega.mixin.client;

import dev.jab125.minimega.init.ModBlocks;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.glide.GlideMinigameController;

import java.util.Optional;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_5539;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.client.renderer.chunk.SectionCopy")
public class RenderChunkMixin {
    @Shadow
    @Final
    private class_5539 field_60948;

    @Inject(method = "getBlockState", at = @At("HEAD"), cancellable = true)
    void getBlockState(class_2338 blockPos, CallbackInfoReturnable<class_2680> cir) {
        // When the level has no Glide controller, the instanceof fails and the real state is
        // returned.
        if (MinigamesController.getMinigameController(((class_2818) field_60948).method_12200()).getController(Minigame.GLIDE) instanceof GlideMinigameController controller) {

            // If several rings match a position, the first one in list order wins.
            Optional<GlideMinigameController.ScoreRing> ring = controller.getScoreRings().stream().filter(a -> a.shouldChange(blockPos)).findFirst();
            if (ring.isEmpty()) return;
            class_2248 block = switch (ring.get().size) {
                case SMALL -> ModBlocks.DIAMOND_RING_BLOCK;
                case MEDIUM -> ModBlocks.GOLD_RING_BLOCK;
                case LARGE -> ModBlocks.EMERALD_RING_BLOCK;
            };
            // Only the state read from this copy changes. The world's block at that position is
            // not changed here.
            cir.setReturnValue(block.method_9564());
        }
    }
}
