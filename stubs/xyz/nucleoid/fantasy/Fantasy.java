// Stand-in for Fantasy: opens levels while a server runs, and closes temporary ones.
package xyz.nucleoid.fantasy;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class Fantasy {
    private static final Map<MinecraftServer, Fantasy> INSTANCES = new WeakHashMap<>();
    private final MinecraftServer server;
    private final Set<ServerLevel> temporary = ConcurrentHashMap.newKeySet();

    private Fantasy(MinecraftServer server) {
        this.server = server;
    }

    public static synchronized Fantasy get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, Fantasy::new);
    }

    /** A new level with a random id in the fantasy namespace, added to the server. */
    public RuntimeWorldHandle openTemporaryWorld(RuntimeWorldConfig config) {
        ResourceKey<Level> key = ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.fromNamespaceAndPath("fantasy", UUID.randomUUID().toString()));
        ServerLevel level = new ServerLevel(server, key, config.getGenerator());
        server.addLevel(level);
        temporary.add(level);
        return new RuntimeWorldHandle(this, level);
    }

    /** Removes a temporary level from the server; false when it is not one, or already gone. */
    public boolean tickDeleteLevel(ServerLevel level) {
        return temporary.remove(level) && server.removeLevel(level);
    }
}
