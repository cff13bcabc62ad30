/*
 * Records, at the start of every setupControlTooltips call, which ControlTooltip.Event is being
 * set up by writing it to a static field.
 */
package dev.jab125.minimega.mixin.client.legacy4j;

import dev.jab125.minimega.client.Legacy4JClientMethodsImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.legacy.client.screen.ControlTooltip;

@Mixin(ControlTooltip.Event.class)
public interface ControlTooltipEventMixin {
    @Inject(method = "setupControlTooltips", at = @At("HEAD"), remap = false)
    private void mm$setupControlTooltips(CallbackInfo ci) {
        // Each call overwrites the field, and the cast works because the mixin runs as part of the
        // event instance itself.
        Legacy4JClientMethodsImpl.current = (ControlTooltip.Event) this;
    }
}
