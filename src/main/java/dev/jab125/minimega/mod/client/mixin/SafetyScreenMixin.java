/*
 * Adds a settable action to the multiplayer safety warning screen. When one is set and the player
 * proceeds, the action receives the screen shown before the warning, and the screen's own proceed
 * does not run.
 */
package dev.jab125.minimega.mod.client.mixin;

import dev.jab125.minimega.mod.client.extension.SafetyScreenExtension;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SafetyScreen.class)
public class SafetyScreenMixin implements SafetyScreenExtension {
    @Shadow @Final private Screen previous;
    /**
     * Null until mm$setCustomAction is called, and while it is null proceed behaves as usual.
     */
    @Unique private Consumer<Screen> customAction;

    @Override
    public void mm$setCustomAction(Consumer<Screen> action) {
        this.customAction = action;
    }

    /**
     * With a custom action set, proceeding runs it instead of opening the server list.
     */
    @Inject(method = "proceed", at = @At("HEAD"), cancellable = true)
    private void mm$proceed(CallbackInfo ci) {
        if (customAction != null) {
            // The action gets the screen that came before the warning, for example to use as the
            // parent of what it opens.
            customAction.accept(previous);
            // Cancelling at the head skips the whole body of the original proceed.
            ci.cancel();
        }
    }
}
