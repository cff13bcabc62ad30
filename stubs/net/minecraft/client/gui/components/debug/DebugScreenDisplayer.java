// Stand-in for Minecraft's DebugScreenDisplayer: collects the lines of the debug screen.
package net.minecraft.client.gui.components.debug;

public interface DebugScreenDisplayer {
    void addLine(String line);
}
