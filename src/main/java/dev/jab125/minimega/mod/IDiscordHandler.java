package dev.jab125.minimega.mod;

import net.minecraft.network.chat.Component;

/**
 * Relays server events to a Discord channel; the colour is that of the message's side bar.
 */
public interface IDiscordHandler {
    int SYSTEM = 0x95A5A6;
    int NEUTRAL = 0xFFFFFF;
    int BLUE = 0x3498DB;
    int GOOD = 0x2ECC71;
    int VICTORY = 0xF1C40F;

    void relaySystemMessageToDiscord(int color, Component message);
}
