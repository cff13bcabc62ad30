package dev.jab125.minimega.extension;

import dev.jab125.minimega.util.Ref;

import net.minecraft.class_2960;
import net.minecraft.class_5498;

public interface MinecraftExtension {
	public boolean mm$isReady();

	public void mm$resetReady();

	Ref<class_2960> mm$vote();

	/**
	 * Takes a Ref of the same type that mm$vote returns.
	 */
	boolean mm$isValid(Ref<class_2960> id);

	void mm$resetVote();

	void mm$ready(boolean value);

	class_5498 mm$prev();

	void mm$prev(class_5498 prev);
}
