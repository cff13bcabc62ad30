// Stand-in for Sodium's mixin on a sprite's animation state: a sprite not drawn this frame is not animated.
package net.caffeinemc.mods.sodium.mixin;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SpriteContents.AnimationState.class)
public class SpriteContentsTickerMixin {
    @Shadow
    @Final
    private SpriteContents this$0;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void preTick(CallbackInfoReturnable<Boolean> callbackInfo) {
        if (!this$0.sodium$isActive()) callbackInfo.setReturnValue(false);
    }
}
