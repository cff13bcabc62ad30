package dev.jab125.minimega.mod.mixin.client;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.Minigame;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Options.class)
public class OptionsMixin {
    /**
     * In GLIDE the clouds type is always OFF, whatever the stored option. Outside GLIDE
     * the option is untouched.
     */
    @Inject(method = "getCloudsType", at = @At("HEAD"), cancellable = true)
    void mm$getCloudsType(CallbackInfoReturnable<CloudStatus> cir) {
        if (MinimegaClient.getMinigame() == Minigame.GLIDE) {
            cir.setReturnValue(CloudStatus.OFF);
        }
    }
}
