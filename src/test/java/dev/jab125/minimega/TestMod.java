package dev.jab125.minimega;

import dev.jab125.minimega.mod.Minimega;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

/**
 * Starts the mod once, as the loader does, and makes dedicated servers with its data pack.
 */
public final class TestMod {
    private static boolean initialized;

    private TestMod() {
    }

    public static synchronized void init() {
        if (!initialized) {
            new Minimega().onInitialize();
            initialized = true;
        }
    }

    /** A server with the mod's data and then the given packs, reloaded. */
    public static MinecraftServer server(Path... extraPacks) {
        init();
        List<Path> packs = new ArrayList<>();
        try {
            packs.add(Path.of(TestMod.class.getClassLoader().getResource("fabric.mod.json").toURI()).getParent());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        packs.addAll(List.of(extraPacks));
        MinecraftServer server = new MinecraftServer(new MultiPackResourceManager(PackType.SERVER_DATA, packs), true);
        server.reloadResources();
        return server;
    }
}
