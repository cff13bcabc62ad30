/*
 * Two-valued enum listing the mod loaders FABRIC and NEOFORGE.
 */
package dev.jab125.minimega.mod.abstractions.modloader;

public enum ModUniverse {
    FABRIC,
    NEOFORGE
    ;
}
