/*
 * Checks that the mod with id legacy, if loaded, is exactly version 1.8.5, throwing
 * WrongLegacy4JVersionException otherwise.
 */
package dev.jab125.minimega.mod.enforcer;

import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;

public class Enforcer {
    public static void enforceLegacy4JVersion() {
        // When the mod is absent, the check passes silently.
        if (!ModLoader.getInstance().isModLoaded("legacy")) return;
        String legacy = ModLoader.getInstance().getModVersion("legacy");
        if (!"1.8.5".equals(legacy)) {
            throw new WrongLegacy4JVersionException("Wrong Legacy4J version! Required version: 1.8.5; You have " + legacy + "!");
        }
    }
}
