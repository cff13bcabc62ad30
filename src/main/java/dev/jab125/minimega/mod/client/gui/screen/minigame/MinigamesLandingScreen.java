package dev.jab125.minimega.mod.client.gui.screen.minigame;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Placeholder until the minigames screens come into the build: the landing screen opened from the
 * title screen.
 */
public class MinigamesLandingScreen extends Screen {
    private final Screen parent;

    private MinigamesLandingScreen(Screen parent) {
        super(Component.translatable("minimega.menu.minigames"));
        this.parent = parent;
    }

    public static Screen createMinigamesLandingScreen(Screen parent) {
        return new MinigamesLandingScreen(parent);
    }
}
