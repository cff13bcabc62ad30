package dev.jab125.minimega.mod.compat.legacy4j.client;

import wily.legacy.client.screen.ControlTooltip;

/**
 * The Legacy4J client compat, created by name by MinimegaClient when Legacy4J is loaded: holds the
 * mod's key hints, which the HUD mixins set up, and the key-hint event being set up.
 */
public class Legacy4JCompatClient {
    /** The control tooltip event whose hints are being set up, as ControlTooltipEventMixin records it. */
    public static ControlTooltip.Event current;
    /** Minimega's key hints for the active minigame. */
    public static Legacy4JTooltips tooltips;

    public Legacy4JCompatClient() {
        tooltips = new Legacy4JTooltips();
    }
}
