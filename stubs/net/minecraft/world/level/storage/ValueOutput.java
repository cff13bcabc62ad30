// Stand-in for Minecraft's ValueOutput: where a block entity or entity writes its saved values.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putInt(String key, int value);
}
