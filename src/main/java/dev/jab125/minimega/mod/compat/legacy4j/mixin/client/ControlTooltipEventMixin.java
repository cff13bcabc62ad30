/*
 * Records which ControlTooltip.Event is setting up its tooltips by storing it in a static field of
 * Legacy4JCompatClient each time setupControlTooltips begins on that event.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import dev.jab125.minimega.mod.compat.legacy4j.client.Legacy4JCompatClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.legacy.client.screen.ControlTooltip;

@Mixin(ControlTooltip.Event.class)
public interface ControlTooltipEventMixin {
    @Inject(remap = false, method = "setupControlTooltips", at = @At("HEAD"))
    private void mm$setupControlTooltips(CallbackInfo ci) {
        // Runs at HEAD, so the event is already current while the original setup body runs. The
        // cast holds because this mixin is applied to Event itself.
        Legacy4JCompatClient.current = (ControlTooltip.Event) this;
    }
}
