package dev.jab125.minimega.client.screen.widget;

import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.Ref;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * In voting mode, widgets read selectedMap and enabledMaps. Otherwise they read and change
 * getSelectedMaps.
 */
public interface ISelectMapsScreen {
    class_310 getMinecraftClient();

    @Nullable ArrayList<class_2960> getSelectedMaps();

    @Nullable Ref<class_2960> selectedMap();

    @Nullable List<class_2960> enabledMaps();

    boolean isVotingScreen();

    Minigame<?> getMinigame();
}
