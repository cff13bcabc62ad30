// Stand-in for Minecraft's HolderSet: a set of registered values.
package net.minecraft.core;

import java.util.List;

public interface HolderSet<T> {
    List<Holder<T>> holders();
}
