/*
 * Intercepts Controlify's in-game keybind checks so three controller bindings act differently
 * during minigames. Each justPressed call in handleKeybinds runs through wrapJustPressed, which
 * compares the binding against the controller's swap-hands, inventory and drop bindings. A match
 * in the right minigame does its own work and returns false, so the handler never sees the press;
 * every other binding gets the original result. State shared with other code lives on the
 * Minecraft instance through MinecraftExtension: the ready flag, the saved camera type and the
 * vote.
 */
package dev.jab125.minimega.mod.mixin.client.controlify;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.isxander.controlify.api.bind.InputBinding;
import dev.isxander.controlify.bindings.ControlifyBindings;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.ingame.InGameInputHandler;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.extension.MinecraftExtension;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(InGameInputHandler.class)
public class InGameInputHandlerMixin {
    @Shadow
    @Final
    private ControllerEntity controller;

    @Shadow
    @Final
    private Minecraft minecraft;

    @WrapOperation(method = "handleKeybinds", at = @At(value = "INVOKE", target = "Ldev/isxander/controlify/api/bind/InputBinding;justPressed()Z"), remap = false)
    @Dynamic
    boolean wrapJustPressed(InputBinding instance, Operation<Boolean> original) {
        MinecraftExtension extension = ((MinecraftExtension) minecraft);
        // In the lobby, swap hands toggles the ready flag and sends it to the server. The payload
        // reads the flag after the toggle, so it carries the updated state.
        if (instance == ControlifyBindings.SWAP_HANDS.on(controller) && MinimegaClient.getMinigame() == Minigame.LOBBY) {
            if (instance.justPressed()) {
                extension.mm$ready(!extension.mm$isReady());
                minecraft.player.connection.send(ClientNetworking.getInstance().play(new C2SReadyPayload(extension.mm$isReady())));
            }
            return false;
        } else if (instance == ControlifyBindings.INVENTORY.on(controller) && MinimegaClient.getMinigame() == Minigame.GLIDE) {
            // holding the inventory binding switches to third person, releasing it restores the previous camera
            if (instance.digitalNow() && extension.mm$prev() == null) {
                var cameraType = minecraft.options.getCameraType();
                extension.mm$prev(cameraType);
                minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                // checkEntityPostEffect is re-called only when isFirstPerson differs between the old and new
                // camera type. It gets the camera entity when that flag is true and null
                // otherwise.
                if (cameraType.isFirstPerson() != minecraft.options.getCameraType().isFirstPerson())
                    minecraft.gameRenderer.checkEntityPostEffect(minecraft.options.getCameraType().isFirstPerson() ? minecraft.getCameraEntity() : null);
                // Only the press path marks the level renderer as needing an update.
                minecraft.levelRenderer.needsUpdate();
            } else if (!instance.digitalNow() && extension.mm$prev() != null) {
                var cameraType = minecraft.options.getCameraType();
                var prev = extension.mm$prev();
                // Clearing the saved camera before restoring it lets the next press save the
                // camera again.
                extension.mm$prev(null);
                minecraft.options.setCameraType(prev);
                if (cameraType.isFirstPerson() != minecraft.options.getCameraType().isFirstPerson())
                    minecraft.gameRenderer.checkEntityPostEffect(minecraft.options.getCameraType().isFirstPerson() ? minecraft.getCameraEntity() : null);
            }
            return false;
        } else if (instance == ControlifyBindings.DROP_INGAME.on(controller) && MinimegaClient.getMinigame() == Minigame.LOBBY) {
            if (instance.justPressed()) {
                // The voting screen is opened through minecraft.execute. It reads the lobby's
                // minigame data and the current vote when that task runs, not at the moment of the
                // press.
                minecraft.execute(() -> {
                    MinigameData minigameData = MinimegaClient.getController().getController(Minigame.LOBBY).getMinigameData();
                    minecraft.setScreen(SelectMapsScreen.createMapVotingScreen(minigameData.minigame(), null, extension.mm$vote(), minigameData.selectedMaps()));
                });
            }
            return false;
        } else {
            return original.call(instance);
        }
    }

}
