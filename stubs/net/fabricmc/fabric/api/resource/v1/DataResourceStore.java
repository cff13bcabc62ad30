// Stand-in for Fabric API's DataResourceStore: values a data reload made, kept by key until the next reload.
package net.fabricmc.fabric.api.resource.v1;

public interface DataResourceStore {
    <T> void put(Key<T> key, T value);

    <T> T get(Key<T> key);

    default <T> T getOrThrow(Key<T> key) {
        T value = get(key);
        if (value == null) throw new IllegalStateException("Nothing stored for " + key);
        return value;
    }

    final class Key<T> {
    }
}
