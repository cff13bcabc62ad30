package dev.jab125.minimega.extension;

import com.mojang.datafixers.util.Pair;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;

public interface EntityExtension {


	/**
	 * Target velocities and height take boxed Double, so null is accepted; thermal velocity takes
	 * a primitive double.
	 */
	void mm$setAbsoluteTargetVelocity(class_2350 dir, Double targetVelocity);

	Pair<class_2350, Double> mm$getAbsoluteTargetVelocity();

	void mm$setRelativeTargetVelocity(Double targetVelocity);

	Double mm$getRelativeTargetVelocity();

	void mm$setThermalVelocity(double targetVelocity);

	void mm$setTargetThermalVelocity(double targetVelocity, class_238 searchBox);

	void mm$setTargetHeight(Double height, Double relSpeed);

	void mm$respawnCheckpoint(int checkpoint);

	/**
	 * Read with no argument and write with an int; mm$finishedMap follows the same pattern.
	 */
	int mm$checkpoint();

	void mm$checkpoint(int value);

	void mm$addException(class_2338 layerPos);

	class_2338 mm$getException();

	void mm$clearPrevAABB();

	int mm$respawnCheckpoont();

	public boolean mm$finishedMap();

	public void mm$finishedMap(boolean value);

	void mm$setColorId(int index);

	int mm$getColorId();
}
