// Stand-in for Minecraft's GameNarrator: the screen reader; only its empty title is used.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class GameNarrator {
    public static final Component NO_TITLE = Component.literal("");
}
