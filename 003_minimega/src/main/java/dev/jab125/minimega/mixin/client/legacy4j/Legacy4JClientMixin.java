/*
 * Reshapes the Legacy4J client's tick handling while a minigame runs. Every consumeClick call in
 * preTick passes through mm$preTick, which branches on the active minigame of the current level.
 * postTick is skipped whenever the level's controller is active. Both methods look up the
 * controller from the client's level each time and keep no state between ticks.
 */
package dev.jab125.minimega.mixin.client.legacy4j;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_490;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.legacy.Legacy4JClient;

@Mixin(Legacy4JClient.class)
public class Legacy4JClientMixin {
    @WrapOperation(method = "preTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;consumeClick()Z"))
    @Dynamic
    private static boolean mm$preTick(class_304 instance, Operation<Boolean> original) {
        class_310 minecraft = class_310.method_1551();
        class_638 level = minecraft.field_1687;
        if (instance == Legacy4JClient.keyCrafting) {
            if (level != null) {
                MinigamesController minigameController = MinigamesController.getMinigameController(level);
                // A missing controller gives a null minigame, which matches no branch below and
                // falls through to the original call.
                Minigame<?> activeMinigame = minigameController == null ? null : minigameController.getActiveMinigame();
                if (activeMinigame == Minigame.LOBBY) {
                    // Each pending click is consumed here. When method_2895 is true, the player's
                    // method_3132 runs; otherwise method_4912 is called and a new class_490 screen
                    // opens for the player.
                    while (instance.method_1436()) {
                        if (minecraft.field_1761.method_2895())
                            minecraft.field_1724.method_3132();
                        else {
                            minecraft.method_1577().method_4912();
                            minecraft.method_1507(new class_490(minecraft.field_1724));
                        }
                    }
                } else if (activeMinigame == Minigame.GLIDE || activeMinigame == Minigame.FISTFIGHT) {
                    while (instance.method_1436()) {
                        // drain the pending clicks so the crafting screen never opens
                    }
                } else return original.call(instance);
                return false;
            } else {
                return original.call(instance);
            }
        } else {
            return original.call(instance);
        }
    }

    @Inject(method = "postTick", at = @At("HEAD"), cancellable = true)
    private static void mm$postTick(class_310 minecraft, CallbackInfo ci) {
        class_638 level = minecraft.field_1687;
        if (level == null) return;
        MinigamesController minigameController = MinigamesController.getMinigameController(level);
        if (minigameController == null) return;
        if (!minigameController.isActive()) return;
        // Cancelling at HEAD skips the whole postTick body for this tick.
        ci.cancel();
    }
}
