// Stand-in for Minecraft's DeathScreen: shown when the player has died.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        super(Component.translatable("deathScreen.title"));
    }
}
