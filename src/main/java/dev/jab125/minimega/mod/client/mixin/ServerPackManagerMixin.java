/*
 * Makes the pack manager's two private steps callable one at a time, through the extension
 * interface.
 */
package dev.jab125.minimega.mod.client.mixin;

import dev.jab125.minimega.mod.extension.ServerPackManagerExtension;

import net.minecraft.client.resources.server.ServerPackManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Splits the pack manager's update into its download step and its reload step.
 */
@Mixin(ServerPackManager.class)
public abstract class ServerPackManagerMixin implements ServerPackManagerExtension {
    @Shadow
    protected abstract void downloadPending();

    @Shadow
    protected abstract void applyDownloaded();

    @Override
    public void mm$downloadWithoutReloading() {
        // Runs only the download step, and nothing is applied until mm$reloadWithoutDownloading is
        // called.
        downloadPending();
    }

    @Override
    public void mm$reloadWithoutDownloading() {
        // Runs only the apply step and leaves downloading to mm$downloadWithoutReloading.
        applyDownloaded();
    }
}
