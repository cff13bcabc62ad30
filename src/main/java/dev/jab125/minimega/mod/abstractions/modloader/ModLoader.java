/*
 * Gathers the loader queries the mod needs (mod presence, version, side, loader family, config
 * folder, development mode) behind one interface, with static helpers that reach the Fabric
 * implementation.
 */
package dev.jab125.minimega.mod.abstractions.modloader;

import dev.jab125.minimega.mod.abstractions.modloader.impl.FabricModLoader;

import java.nio.file.Path;

public interface ModLoader {
    boolean isModLoaded(String modId);

    String getModVersion(String modId);

    Environment getEnvironment();

    ModUniverse getUniverse();

    Path getConfigDir();

    boolean isDevelopmentEnvironment();

    /**
     * Always returns the shared Fabric implementation, whatever ModUniverse would report.
     */
    static ModLoader getInstance() {
        return FabricModLoader.FABRIC_MOD_LOADER;
    }

    /**
     * Checks the mod id legacy through getInstance, so the answer comes from the Fabric loader.
     */
    static boolean isLegacy4jInstalled() {
        return getInstance().isModLoaded("legacy");
    }
}
