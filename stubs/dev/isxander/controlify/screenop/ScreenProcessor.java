// Stand-in for Controlify's ScreenProcessor: how a screen takes a controller's input; by default the back binding closes it.
package dev.isxander.controlify.screenop;

import dev.isxander.controlify.bindings.ControlifyBindings;
import dev.isxander.controlify.controller.ControllerEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

public class ScreenProcessor<T extends Screen> {
    public final T screen;

    public ScreenProcessor(T screen) {
        this.screen = screen;
    }

    /** A tick of controller input while the screen is open. */
    public void onControllerUpdate(ControllerEntity controller) {
        handleButtons(controller);
    }

    protected void handleButtons(ControllerEntity controller) {
        if (ControlifyBindings.GUI_BACK.on(controller).justPressed()) {
            playClackSound();
            screen.onClose();
        }
    }

    /** Called each time the screen has built its widgets. */
    public void onWidgetRebuild() {
    }

    public static void playClackSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
