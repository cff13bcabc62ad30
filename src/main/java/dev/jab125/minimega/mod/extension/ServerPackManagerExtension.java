/*
 * Declares separate download-only and reload-only operations on a server pack manager.
 */
package dev.jab125.minimega.mod.extension;

public interface ServerPackManagerExtension {
    void mm$downloadWithoutReloading();
    void mm$reloadWithoutDownloading();
}
