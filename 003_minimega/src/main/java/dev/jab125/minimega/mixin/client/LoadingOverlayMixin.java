package dev.jab125.minimega.mixin.client;

import dev.jab125.minimega.client.screen.MapTransitionScreen;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4011;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 850 is below the default of 1000, so this mixin is applied before default-priority
 * ones.
 */
@Mixin(value = class_425.class, priority = 850)
public class LoadingOverlayMixin {

    @Shadow @Final private class_310 field_18217;

    @Shadow @Final private class_4011 field_17767;

    @Shadow @Final private Consumer<Optional<Throwable>> field_18218;

    /**
     * While a MapTransitionScreen is open, it is drawn instead of the overlay and the original
     * render is always cancelled.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    void l(class_332 guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (field_18217.field_1755 instanceof MapTransitionScreen screen) {
            screen.method_47413(guiGraphics, 0, 0, partialTick);
            guiGraphics.method_71048();
            if (this.field_17767.method_18229() >= 0.9 && this.field_17767.method_18787()) {
                try {
                    this.field_17767.method_18849();
                    this.field_18218.accept(Optional.empty());
                } catch (Throwable throwable) {
                    this.field_18218.accept(Optional.of(throwable));
                }
                // zeroz only drops on frames that pass the check, and field_18218 is called on
                // each of them; starting from 10, that is ten calls.
                zeroz--;
            }
            if (zeroz <= 0) {
                this.field_18217.method_18502(null);
            }
            ci.cancel();
        }
    }

    // Frames left before the overlay is removed once reloading has finished
    @Unique
    private int zeroz = 10;
}
