package dev.jab125.minimega.mod.compat.legacy4j.client;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyFistfightScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyGlideScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyMapSelectionScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyMinigamesScreen;

import wily.factoryapi.base.client.UIDefinitionManager;
import wily.legacy.client.screen.ControlTooltip;

/**
 * The Legacy4J client compat, created by name by MinimegaClient when Legacy4J is loaded: holds the
 * mod's key hints, which the HUD mixins set up, and the key-hint event being set up, and names the
 * Legacy4J screens for UI definitions.
 */
public class Legacy4JCompatClient {
    /** The control tooltip event whose hints are being set up, as ControlTooltipEventMixin records it. */
    public static ControlTooltip.Event current;
    /** Minimega's key hints for the active minigame. */
    public static Legacy4JTooltips tooltips;

    public Legacy4JCompatClient() {
        tooltips = new Legacy4JTooltips();
        UIDefinitionManager.registerNamedUITarget(Minimega.id("legacy_minigames_screen"), LegacyMinigamesScreen.class);
        UIDefinitionManager.registerNamedUITarget(Minimega.id("legacy_glide_screen"), LegacyGlideScreen.class);
        UIDefinitionManager.registerNamedUITarget(Minimega.id("legacy_fistfight_screen"), LegacyFistfightScreen.class);
        UIDefinitionManager.registerNamedUITarget(Minimega.id("legacy_map_selection_screen"), LegacyMapSelectionScreen.class);
    }
}
