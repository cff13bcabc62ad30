// Stand-in for Minecraft's Registry: values of one kind by id, in registration order.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    Optional<Holder.Reference<T>> get(Identifier id);

    default Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return get(key.identifier());
    }

    /** The id of a registered value, or null. */
    Identifier getKey(T value);

    /** The value with that id, or null. */
    T getValue(Identifier id);

    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        @SuppressWarnings("unchecked") MappedRegistry<T> mapped = (MappedRegistry<T>) registry;
        return mapped.register(id, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        register(registry, id, value);
        return registry.get(id).orElseThrow();
    }
}
