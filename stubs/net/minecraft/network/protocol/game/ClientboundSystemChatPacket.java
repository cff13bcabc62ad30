// Stand-in for Minecraft's ClientboundSystemChatPacket: a message the server shows a player, in chat or above the hotbar.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<Object> {
}
