/*
 * Lets map list widgets read the screen's client, its list of selected map ids and the minigame
 * whose maps are shown.
 */
package dev.jab125.minimega.client.screen.widget;

import dev.jab125.minimega.util.Minigame;

import java.util.ArrayList;

import net.minecraft.class_2960;
import net.minecraft.class_310;

public interface ISelectMapsScreen {
	public class_310 getMinecraftClient();
	public ArrayList<class_2960> getSelectedMaps();
	public Minigame<?> getMinigame();
}
