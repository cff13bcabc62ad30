package dev.jab125.minimega.mod.mixin.client;

import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.multiplayer.LevelLoadTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The tracker of the loading screen a level change opens, which a kept MapTransitionScreen waits
 * on instead.
 */
@Mixin(LevelLoadingScreen.class)
public interface LevelLoadingScreenAccessor {
    @Accessor
    LevelLoadTracker getLoadTracker();
}
