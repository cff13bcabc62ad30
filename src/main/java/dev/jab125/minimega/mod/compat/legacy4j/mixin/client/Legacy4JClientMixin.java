/*
 * Changes how Legacy4J's client tick treats the crafting key and its post-tick work during
 * Minimega minigames. The preTick wrapper intercepts each consumeClick query. For the crafting key
 * in the handled minigames, it drains the key's pending clicks itself, acts according to the
 * active minigame, and returns false so Legacy4J sees no press. postTick is cancelled outright
 * whenever the level's minigame controller reports an active minigame.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.networking.payload.C2SRestartPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;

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
    private static boolean mm$preTick(KeyMapping instance, Operation<Boolean> original) {
        Minecraft instance1 = Minecraft.getInstance();
        ClientLevel level = instance1.level;
        // Any other key, or the crafting key with no loaded level, falls through to the original
        // consumeClick unchanged.
        if (instance == Legacy4JClient.keyCrafting) {
            if (level != null) {
                var activeMinigame = MinigamesController.getMinigameController(level).getActiveMinigame();
                if (activeMinigame == Minigame.LOBBY) {
                    // Each queued click opens the inventory once in the lobby. It asks the server
                    // when the server controls the inventory, and otherwise opens InventoryScreen
                    // locally.
                    while (instance.consumeClick()) {
                        if (instance1.gameMode.isServerControlledInventory()) {
                            instance1.player.sendOpenInventory();
                        } else {
                            instance1.getTutorial().onOpenInventory();
                            instance1.setScreen(new InventoryScreen(instance1.player));
                        }
                    }
                    return false;
                } else if (activeMinigame == Minigame.GLIDE) {
                    while (instance.consumeClick()) {
                        // Every queued crafting press in Glide sends one restart request with
                        // false, so three queued presses send three requests.
                        instance1.player.connection.send(ClientNetworking.getInstance().play(new C2SRestartPayload(false)));
                    }
                    // In solo Glide the drop key restarts the race from the start.
                    while (MinigamesController.getMinigameController(level).getMinigameData().glideSolo().orElse(false) && instance1.options.keyDrop.consumeClick()) {
                        instance1.player.connection.send(ClientNetworking.getInstance().play(new C2SRestartPayload(true)));
                    }
                    return false;
                } else if (activeMinigame == Minigame.FISTFIGHT || activeMinigame == Minigame.BATTLE) {
                    // Clicks are drained and discarded, so the crafting key does nothing in these
                    // minigames.
                    while (instance.consumeClick()) {
                    }
                    return false;
                }
                // Minigames not matched above keep Legacy4J's normal crafting-key handling.
                return original.call(instance);
            } else {
                return original.call(instance);
            }
        } else {
            return original.call(instance);
        }
    }

    @Inject(method = "postTick", at = @At("HEAD"), cancellable = true)
    private static void mm$postTick(Minecraft minecraft, CallbackInfo ci) {
        ClientLevel level = minecraft.level;
        if (level == null) return;
        // Legacy4J's post-tick runs normally when there is no level, no controller, or no active
        // minigame.
        var minigameController = MinigamesController.getMinigameController(level);
        if (minigameController == null) return;;
        if (!minigameController.isActive()) return;
        // Skip Legacy4J's post-tick handling while a minigame is running
        ci.cancel();
    }
}
