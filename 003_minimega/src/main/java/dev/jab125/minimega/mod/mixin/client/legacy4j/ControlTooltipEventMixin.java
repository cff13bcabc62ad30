/*
 * At the start of each setupControlTooltips call, the event being set up is stored in the static
 * Legacy4JClientMethodsImpl.current, so other code can reach it during setup.
 */
package dev.jab125.minimega.mod.mixin.client.legacy4j;

import dev.jab125.minimega.mod.client.Legacy4JClientMethodsImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.legacy.client.screen.ControlTooltip;

@Mixin (ControlTooltip.Event.class)
public interface ControlTooltipEventMixin {
    // remap is off because the target is a Legacy4J method name, not a mapped game name.
    @Inject (method = "setupControlTooltips",at = @At("HEAD"), remap = false)
    private void mm$setupControlTooltips(CallbackInfo ci) {
        Legacy4JClientMethodsImpl.current = ((ControlTooltip.Event) (Object) this);
    }
}
