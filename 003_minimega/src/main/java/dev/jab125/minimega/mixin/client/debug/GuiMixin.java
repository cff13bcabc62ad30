package dev.jab125.minimega.mixin.client.debug;

import dev.jab125.minimega.debug.MinimegaDebug;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class GuiMixin {
    @Inject(method = "render", at = @At("RETURN"))
    void rten(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        // Runs after the HUD has rendered so the debug panels draw on top. Client data is anchored
        // left and server data right.
        if (MinimegaDebug.render) MinimegaDebug.renderDebug(graphics, MinimegaDebug.Anchor.LEFT, MinimegaDebug.CLIENT);
        if (MinimegaDebug.render) MinimegaDebug.renderDebug(graphics, MinimegaDebug.Anchor.RIGHT, MinimegaDebug.SERVER);
    }
}
