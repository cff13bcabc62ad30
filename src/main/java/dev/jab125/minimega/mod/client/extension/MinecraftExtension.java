/*
 * Client hooks on the game instance: a ready flag, an Identifier vote held in a Ref with a
 * validity check, and a saved CameraType.
 */
package dev.jab125.minimega.mod.client.extension;

import dev.jab125.minimega.mod.util.Ref;

import net.minecraft.client.CameraType;
import net.minecraft.resources.Identifier;

public interface MinecraftExtension {
	public boolean mm$isReady();

	public void mm$resetReady();

	Ref<Identifier> mm$vote();

	boolean mm$isValid(Ref<Identifier> id);

	void mm$resetVote();

	void mm$ready(boolean value);

	CameraType mm$prev();

	void mm$prev(CameraType prev);
}
