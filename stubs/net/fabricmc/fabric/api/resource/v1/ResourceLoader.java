// Stand-in for Fabric API's ResourceLoader: the reload listeners mods add, per pack type, in order.
package net.fabricmc.fabric.api.resource.v1;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public final class ResourceLoader {
    private static final Map<PackType, ResourceLoader> LOADERS = new EnumMap<>(PackType.class);
    private final Map<Identifier, PreparableReloadListener> reloaders = new LinkedHashMap<>();

    private ResourceLoader() {
    }

    public static synchronized ResourceLoader get(PackType type) {
        return LOADERS.computeIfAbsent(type, t -> new ResourceLoader());
    }

    public void registerReloader(Identifier id, PreparableReloadListener reloader) {
        if (reloaders.putIfAbsent(id, reloader) != null) throw new IllegalArgumentException("Reloader " + id + " is already registered");
    }

    public Map<Identifier, PreparableReloadListener> getReloaders() {
        return reloaders;
    }
}
