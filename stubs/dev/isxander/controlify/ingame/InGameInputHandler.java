// Stand-in for Controlify's InGameInputHandler: a controller's bindings in game, each pressing the vanilla key it stands for.
package dev.isxander.controlify.ingame;

import dev.isxander.controlify.bindings.ControlifyBindings;
import dev.isxander.controlify.controller.ControllerEntity;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class InGameInputHandler {
    private final ControllerEntity controller;
    private final Minecraft minecraft;

    public InGameInputHandler(ControllerEntity controller, Minecraft minecraft) {
        this.controller = controller;
        this.minecraft = minecraft;
    }

    public void inputTick() {
        handleKeybinds();
    }

    protected void handleKeybinds() {
        if (ControlifyBindings.SWAP_HANDS.on(controller).justPressed()) click(minecraft.options.keySwapOffhand);
        if (ControlifyBindings.INVENTORY.on(controller).justPressed()) click(minecraft.options.keyInventory);
        if (ControlifyBindings.DROP_INGAME.on(controller).justPressed()) click(minecraft.options.keyDrop);
    }

    /** One press and release: the game takes it as one click of the key. */
    private static void click(KeyMapping key) {
        key.setDown(true);
        key.setDown(false);
    }
}
