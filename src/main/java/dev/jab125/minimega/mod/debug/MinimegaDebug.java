package dev.jab125.minimega.mod.debug;

/**
 * The /mmdebug switch for the debug panels.
 */
public class MinimegaDebug {
    public static boolean render;
}
