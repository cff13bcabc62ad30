package dev.jab125.minimega.mod.client.gui.overlay;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadInstance;

/**
 * Adds nothing to LoadingOverlay. All four constructor arguments are passed through unchanged.
 */
public class CheapMapLoadingOverlay extends LoadingOverlay {
    public CheapMapLoadingOverlay(Minecraft minecraft, ReloadInstance reloadInstance, Consumer<Optional<Throwable>> consumer, boolean fadeIn) {
        super(minecraft, reloadInstance, consumer, fadeIn);
    }
}
