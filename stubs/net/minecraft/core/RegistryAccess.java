// Stand-in for Minecraft's RegistryAccess: the registries a server or a buffer can look values up in.
package net.minecraft.core;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = of(List.of());

    List<Registry<?>> registries();

    @SuppressWarnings("unchecked")
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return (Registry<E>) registries().stream().filter(registry -> registry.key().identifier().equals(key.identifier())).findFirst()
                .orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    default <T> Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return registries().stream().filter(registry -> registry.key().identifier().equals(key.registry())).findFirst()
                .flatMap(registry -> {
                    @SuppressWarnings("unchecked") Registry<T> typed = (Registry<T>) registry;
                    return typed.get(key.identifier());
                });
    }

    static RegistryAccess of(List<Registry<?>> registries) {
        return () -> registries;
    }
}
