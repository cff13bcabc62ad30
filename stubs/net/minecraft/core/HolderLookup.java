// Stand-in for Minecraft's HolderLookup: looks registered values up; Provider gives the lookups of every registry.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
