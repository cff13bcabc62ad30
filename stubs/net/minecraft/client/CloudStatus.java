// Stand-in for Minecraft's CloudStatus: how clouds are drawn.
package net.minecraft.client;

public enum CloudStatus {
    OFF,
    FAST,
    FANCY
}
