package dev.jab125.minimega.mod.client.gui.screen.minigame;

import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.NewScreenData;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.apache.commons.lang3.function.TriFunction;
import org.jetbrains.annotations.Nullable;

/**
 * Placeholder until the host-options screens come into the build: it holds what it was opened
 * with.
 */
public class NewDataScreen extends Screen {
    private final Screen parent;
    private final NewScreenData data;
    @Nullable private final Minigame<?> minigame;
    private final TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction;
    private final Side side;

    public NewDataScreen(Screen parent, NewScreenData dataWeNeedToLoad, @Nullable Minigame<?> minigame, TriFunction<Minecraft, MinigameData, Screen, ?> dataScreenTriFunction, Side side) {
        super(Component.translatable("minimega.createGame"));
        this.parent = parent;
        this.data = dataWeNeedToLoad;
        this.minigame = minigame;
        this.dataScreenTriFunction = dataScreenTriFunction;
        this.side = side;
    }
}
