// Stand-in for Minecraft's ActiveTextCollector: where lines of text are drawn; the stand-in draws nothing.
package net.minecraft.client.gui;

public interface ActiveTextCollector {
}
