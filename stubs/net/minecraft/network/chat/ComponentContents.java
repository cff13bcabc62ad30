// Stand-in for Minecraft's ComponentContents: what one Component holds before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
