// Stand-in for Minecraft's WorldVersion: what a game version says about itself.
package net.minecraft;

public interface WorldVersion {
    DataVersion dataVersion();
}
