package dev.jab125.minimega.mod.client.extension;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;

public interface SafetyScreenExtension {
    /**
     * Replaces what "proceed" opens: the action gets the screen the warning was opened over.
     */
    void mm$setCustomAction(Consumer<Screen> action);
}
