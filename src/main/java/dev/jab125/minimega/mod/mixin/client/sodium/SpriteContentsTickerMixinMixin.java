/*
 * Wraps the setReturnValue call inside the SpriteContents.AnimationState method named
 * @Minimega:InvInit so that the call is skipped while the client's current minigame is GLIDE and
 * runs unchanged otherwise.
 */
package dev.jab125.minimega.mod.mixin.client.sodium;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.Minigame;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SpriteContents.AnimationState.class, priority = 1500)
public class SpriteContentsTickerMixinMixin {
    @Dynamic
    @WrapOperation(at = @At(value = "INVOKE", target = "Lorg/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable;setReturnValue(Ljava/lang/Object;)V"),
            method = "@Minimega:InvInit")
    void pretick(CallbackInfoReturnable<Boolean> callbackInfo, Object t, Operation<Void> original) {
        // Returning without calling original leaves the callback's return value unset for GLIDE.
        if (MinimegaClient.getMinigame() == Minigame.GLIDE) return;
        original.call(callbackInfo, t);
    }
}
