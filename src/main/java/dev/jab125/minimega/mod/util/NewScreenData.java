package dev.jab125.minimega.mod.util;

/**
 * Placeholder until the host-options screens come into the build: the data a host-options screen
 * is filled from.
 */
public final class NewScreenData {
}
