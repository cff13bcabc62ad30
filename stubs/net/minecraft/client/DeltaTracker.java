// Stand-in for Minecraft's DeltaTracker: how far the current frame is between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = ignoreFrozenGame -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
