/*
 * Adds control hints to the Legacy4J tooltip renderer, chosen by the minigame that the client
 * level's controller reports as active. In Glide, a look-behind hint is always added;
 * restart-section and restart-race hints are added only when the Glide controller and its data
 * exist, the mode is solo, the stage is 2 and the player has not finished the map. In the lobby,
 * it adds inventory, ready-toggle and vote hints. Any other minigame adds nothing.
 */
package dev.jab125.minimega.mod.compat.legacy4j.client;

import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.client.extension.MinecraftExtension;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import wily.legacy.Legacy4JClient;
import wily.legacy.client.screen.ControlTooltip;

public class Legacy4JTooltips implements ControlTooltip.Event {

    @Override
    public void addControlTooltips(ControlTooltip.Renderer renderer) {
        Minecraft client = Minecraft.getInstance();
        MinigamesController minigameController = MinigamesController.getMinigameController(client.level);
        Minigame<?> activeMinigame = minigameController.getActiveMinigame();
        if (activeMinigame == Minigame.GLIDE) {
            // This hint is added before the controller and data null checks, so it still shows
            // when Glide data has not arrived yet.
            renderer.add(Minecraft.getInstance().options.keyInventory, () -> Component.translatable("minimega.lookBehind"));
            GlideMinigameController controller = (GlideMinigameController) minigameController.getController(Minigame.GLIDE);
            if (controller == null) return;
            if (controller.getMinigameData() == null) return;
            // An absent solo flag counts as not solo, so no restart hints are shown.
            if (controller.getMinigameData().glideSolo().orElse(false)) {
                if (controller.getStage() == 2) {
                    if (!((EntityExtension)client.player).mm$finishedMap()) {
                        renderer.add(Legacy4JClient.keyCrafting, () -> Component.literal("Restart Section"));
                        renderer.add(Minecraft.getInstance().options.keyDrop, () -> Component.literal("Restart Race"));
                    }

                }
            }
        }  else if (activeMinigame == Minigame.LOBBY) {
            renderer.add(Legacy4JClient.keyCrafting, () -> Component.translatable("container.inventory"));
            // The label names the action the key will perform, so a player who is already ready
            // sees "Not Ready".
            renderer.add(Minecraft.getInstance().options.keyInventory, () -> Component.literal(((MinecraftExtension)client).mm$isReady() ? "Not Ready" : "Ready"));
            renderer.add(Minecraft.getInstance().options.keyDrop, () -> Component.translatable("minimega.vote"));
        }
    }
}
