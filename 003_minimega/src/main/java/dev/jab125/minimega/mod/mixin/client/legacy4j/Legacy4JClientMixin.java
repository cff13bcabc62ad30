/*
 * Changes Legacy4J's client ticking while a minigame runs. preTick wraps the
 * KeyMapping.consumeClick call and, for the keyCrafting key, gives it a behaviour chosen by the
 * active minigame. postTick is cancelled as a whole whenever the level's minigame controller is
 * active.
 */
package dev.jab125.minimega.mod.mixin.client.legacy4j;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.networking.C2SRestartPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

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
    @WrapOperation (method = "preTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;consumeClick()Z"))
    @Dynamic
    private static boolean mm$preTick(class_304 instance, Operation<Boolean> original) {
        var client = class_310.method_1551();
        class_638 level = client.field_1687;
        if (instance == Legacy4JClient.keyCrafting) {
            Minigame<?> controller = MinigamesController.getMinigameController(level).getActiveMinigame();
            // With no level loaded, the key keeps its normal handling.
            if (level == null) return original.call(instance);
            if (controller == Minigame.LOBBY) {
                // Every pending press is handled, and false is returned, so Legacy4J's own
                // crafting action never sees them.
                while (instance.method_1436()) {
                    // The result of method_2895 picks the branch: either method_3132 on the
                    // player, or a new class_490 screen opened after method_4912.
                    if (client.field_1761.method_2895()) client.field_1724.method_3132();
                    else {
                        client.method_1577().method_4912();
                        client.method_1507(new class_490(client.field_1724));
                    }
                }
                return false;
            } else if (controller == Minigame.GLIDE) {
                while (instance.method_1436()) {
                    // Each pending press sends one C2SRestartPayload(false) to the server.
                    client.field_1724.field_3944.method_52787(ClientNetworking.getInstance().play(new C2SRestartPayload(false)));
                }
                return false;
            } else if (controller == Minigame.FISTFIGHT || controller == Minigame.BATTLE) {
                while (instance.method_1436());
                return false;
            }
        }
        return original.call(instance);
    }
    /**
     * Returns early, letting postTick run, when there is no level, no controller, or no active
     * minigame.
     */
    @Inject(method = "postTick", at = @At("HEAD"), cancellable = true)
    private static void mm$postTick(class_310 minecraft, CallbackInfo ci) {
        class_638 level = minecraft.field_1687;
        if (level == null) return;
        MinigamesController minigameController = MinigamesController.getMinigameController(level);
        if (minigameController == null) return;
        if (!minigameController.isActive()) return;
        ci.cancel();
    }
}
