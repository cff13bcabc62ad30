/*
 * Changes how Legacy4J's preTick handles its crafting key, depending on the active minigame. In
 * LOBBY each click either calls method_3132 on the player, when method_2895 is true, or opens a
 * class_490 screen for the player. In GLIDE and FISTFIGHT clicks are thrown away. In both cases
 * false is returned so preTick's own handling does not run. Other minigames, other keys and a null
 * level use the original call.
 */
package dev.jab125.minimega.mixin.client.legacy4j;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.Legacy4JClient;

@Mixin(Legacy4JClient.class)
public class Legacy4JClientMixin {
    @WrapOperation(method = "preTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;consumeClick()Z"))
    @Dynamic
    private static boolean mm$preTick(class_304 instance, Operation<Boolean> original) {
        var minecraft = class_310.method_1551();
        var level = minecraft.field_1687;
        if (instance == Legacy4JClient.keyCrafting) {
            Minigame<?> activeMinigame = MinigamesController.getMinigameController(level).getActiveMinigame();
            if (level != null) {
                if (activeMinigame == Minigame.LOBBY) {
                    // Handles every click queued this tick, not just one.
                    while (instance.method_1436()) {
                        if (minecraft.field_1761.method_2895()) minecraft.field_1724.method_3132();
                        else {
                            // method_4912 on method_1577() runs before the new screen is set.
                            minecraft.method_1577().method_4912();
                            minecraft.method_1507(new class_490(minecraft.field_1724));
                        }
                    }
                    // Returns false after draining, so Legacy4J sees no click.
                    return false;
                } else if (activeMinigame == Minigame.GLIDE || activeMinigame == Minigame.FISTFIGHT) {
                    // discard queued clicks
                    while (instance.method_1436()) {
                    }
                    return false;
                }
            }
        }
        return original.call(instance);
    }
}
