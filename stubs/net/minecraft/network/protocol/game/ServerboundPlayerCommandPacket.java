// Stand-in for Minecraft's ServerboundPlayerCommandPacket: a player's action such as opening its vehicle's inventory.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundPlayerCommandPacket(Action action) implements Packet<Object> {
    public enum Action {
        OPEN_INVENTORY
    }
}
