/*
 * Two-valued enum separating CLIENT runs from DEDICATED_SERVER runs.
 */
package dev.jab125.minimega.mod.abstractions.modloader;

public enum Environment {
    CLIENT, DEDICATED_SERVER
}
