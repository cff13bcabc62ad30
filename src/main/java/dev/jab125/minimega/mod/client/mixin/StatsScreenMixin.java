/*
 * Exposes two private fields of the statistics screen, its return screen and its stats counter,
 * through the extension interface.
 */
package dev.jab125.minimega.mod.client.mixin;

import dev.jab125.minimega.mod.client.extension.StatsScreenExtension;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.achievement.StatsScreen;
import net.minecraft.stats.StatsCounter;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(StatsScreen.class)
public class StatsScreenMixin implements StatsScreenExtension {
    @Shadow @Final protected Screen lastScreen;
    @Shadow @Final private StatsCounter stats;

    @Override
    public Screen mm$parent() {
        // The screen that the stats screen goes back to.
        return lastScreen;
    }

    @Override
    public StatsCounter mm$statsCounter() {
        // The counter that the screen reads its statistics from.
        return stats;
    }
}
