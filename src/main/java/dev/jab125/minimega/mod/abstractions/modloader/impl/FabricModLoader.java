/*
 * Answers the mod-loader queries by passing each one to Fabric Loader's singleton, so the answers
 * reflect what Fabric Loader reports at call time; only the universe is a fixed value.
 */
package dev.jab125.minimega.mod.abstractions.modloader.impl;

import dev.jab125.minimega.mod.abstractions.modloader.Environment;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.abstractions.modloader.ModUniverse;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

/**
 * ModLoader answered by Fabric Loader.
 */
public class FabricModLoader implements ModLoader {
    /**
     * The class holds no state, so this single instance can serve every caller.
     */
    public static final FabricModLoader FABRIC_MOD_LOADER = new FabricModLoader();

    @Override
    public boolean isModLoaded(String modId) {
        // Minimega checks the id "server-replay" here before it installs the replay methods.
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    /**
     * The version of a loaded mod; null when it is not loaded.
     */
    @Override
    public String getModVersion(String modId) {
        return FabricLoader.getInstance().getModContainer(modId).map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse(null);
    }

    @Override
    public Environment getEnvironment() {
        // Fabric reports CLIENT for the whole client process, so a server running inside a client
        // still answers CLIENT here; only the server environment type maps to DEDICATED_SERVER.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT ? Environment.CLIENT : Environment.DEDICATED_SERVER;
    }

    @Override
    public ModUniverse getUniverse() {
        return ModUniverse.FABRIC;
    }

    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }
}
