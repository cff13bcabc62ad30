// Stand-in for Minecraft's IdMap: values numbered from 0.
package net.minecraft.core;

public interface IdMap<T> extends Iterable<T> {
    int getId(T value);

    T byId(int id);

    int size();
}
