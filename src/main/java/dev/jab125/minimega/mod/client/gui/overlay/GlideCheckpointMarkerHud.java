package dev.jab125.minimega.mod.client.gui.overlay;

/**
 * The checkpoint marker: the last checkpoint reached in the current map, or -1 before the first.
 */
public class GlideCheckpointMarkerHud {
    public static int checkpoint = -1;

    public static void trigger(int value) {
        checkpoint = value;
    }

    public static void reset() {
        checkpoint = -1;
    }
}
