package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.glide;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.compat.legacy4j.client.Legacy4JCompatClient;
import dev.jab125.minimega.mod.util.Minigame;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 899 is below the default of 1000, which orders this mixin relative to others targeting
 * the same class.
 */
@Mixin(value = class_329.class, priority = 899)
public class GuiMixin {
    @Inject(method = "renderHotbarAndDecorations", at = @At("HEAD"))
    void onRenderDecorations(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        // Limited to the lobby; during glide the same tooltip setup runs from the glide hotbar
        // hook instead.
        if (MinimegaClient.getMinigame() == Minigame.LOBBY) {
            if (class_310.method_1551().field_1755 == null && class_310.method_1551().field_1687 != null) {
                Legacy4JCompatClient.tooltips.setupControlTooltips();
            }
        }
    }
}
