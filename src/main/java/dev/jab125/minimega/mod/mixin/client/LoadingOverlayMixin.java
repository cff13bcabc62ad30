/*
 * Takes over the loading overlay whenever the current screen is a MapTransitionScreen. It draws
 * that screen instead and ends the reload itself. Once the reload reports done with progress at
 * least 0.9, the first such frame checks for exceptions and passes the outcome to onFinish.
 * framesLeft then counts down, and the overlay is removed on the tenth qualifying frame (10
 * becomes 0). If the screen changes, the original rendering resumes and framesLeft keeps its
 * value.
 */
package dev.jab125.minimega.mod.mixin.client;

import dev.jab125.minimega.mod.client.gui.screen.MapTransitionScreen;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadInstance;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LoadingOverlay.class, priority = 850)
public class LoadingOverlayMixin {

    @Shadow @Final private Minecraft minecraft;

    @Shadow @Final private ReloadInstance reload;

    @Shadow @Final private Consumer<Optional<Throwable>> onFinish;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    void drawMapTransition(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (minecraft.screen instanceof MapTransitionScreen screen) {
            // Passes 0,0 as the mouse position, not the real cursor coordinates.
            screen.renderWithTooltip(guiGraphics, 0, 0, partialTick);
            guiGraphics.nextStratum();
            if (this.reload.getActualProgress() >= 0.9 && this.reload.isDone()) {
                if (framesLeft == 10) try {
                    this.reload.checkExceptions();
                    this.onFinish.accept(Optional.empty());
                } catch (Throwable throwable) {
                    this.onFinish.accept(Optional.of(throwable));
                }
                // framesLeft only drops on frames that pass the check, and onFinish is called only on
                // the first of them, while framesLeft is still 10.
                framesLeft--;
            }
            // Checked on every frame, so the overlay is cleared on the same frame that framesLeft
            // reaches 0.
            if (framesLeft <= 0) {
                this.minecraft.setOverlay(null);
            }
            // Skips the overlay's own render for every frame while the transition screen is
            // showing.
            ci.cancel();
        }
    }

    // Frames left before the overlay is removed once reloading has finished
    @Unique
    private int framesLeft = 10;
}
