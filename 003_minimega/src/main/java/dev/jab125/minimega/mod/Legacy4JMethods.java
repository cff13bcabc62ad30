package dev.jab125.minimega.mod;

import java.util.function.BiConsumer;

import net.minecraft.class_3222;

public class Legacy4JMethods {

	/**
	 * Does nothing until Legacy4JMethodsImpl replaces it, so callers can invoke it at any time.
	 */
	public static BiConsumer<class_3222, Integer> setColorId = (p,i)->{};
}
