// Stand-in for Minecraft's PlayerChatMessage: a chat message a player sent, as the server shows it.
package net.minecraft.network.chat;

public record PlayerChatMessage(Component decoratedContent) {
}
