// Stand-in for Minecraft's SafetyScreen: the online-play warning shown before multiplayer.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SafetyScreen extends Screen {
    private final Screen previous;

    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"));
        this.previous = previous;
    }

    /** The "proceed" button: on to the server list. */
    public void proceed() {
        minecraft.setScreen(new JoinMultiplayerScreen(previous));
    }
}
