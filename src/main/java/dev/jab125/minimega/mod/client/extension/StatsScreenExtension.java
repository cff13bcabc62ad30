package dev.jab125.minimega.mod.client.extension;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.stats.StatsCounter;

public interface StatsScreenExtension {
    /**
     * The screen the statistics were opened over.
     */
    Screen mm$parent();

    /**
     * The statistics the screen shows.
     */
    StatsCounter mm$statsCounter();
}
