/*
 * Declares what a map list needs from its screen: the client, the multi-map selection list, the
 * single voted map, the enabled maps, whether voting is active, and the minigame. Three of these
 * may be null.
 */
package dev.jab125.minimega.mod.client.screen.widget;

import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.Ref;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public interface ISelectMapsScreen {
    Minecraft getMinecraftClient();

    @Nullable ArrayList<Identifier> getSelectedMaps();

    @Nullable Ref<Identifier> selectedMap();

    @Nullable List<Identifier> enabledMaps();

    boolean isVotingScreen();

    Minigame<?> getMinigame();
}
