// Stand-in for Minecraft's ChatType: how a kind of chat message is shown.
package net.minecraft.network.chat;

public record ChatType(String translationKey) {
    /** A chat type with the sender's name, ready to show a message. */
    public record Bound(ChatType chatType, Component name) {
        public Component decorate(Component content) {
            return Component.translatable(chatType.translationKey(), name, content);
        }
    }
}
