/*
 * Declares extra per-entity movement and race state: target velocities given either as a direction
 * with speed or as a relative value, thermal lift with an optional search box, a target height,
 * current and respawn checkpoints, one exception block position, a finished-map flag and a colour
 * index. Same-named pairs such as mm$checkpoint and mm$finishedMap overload a getter with a
 * setter.
 */
package dev.jab125.minimega.mod.extension;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public interface EntityExtension {


	void mm$setAbsoluteTargetVelocity(Direction dir, Double targetVelocity);

	Pair<Direction, Double> mm$getAbsoluteTargetVelocity();

	void mm$setRelativeTargetVelocity(Double targetVelocity);

	Double mm$getRelativeTargetVelocity();

	void mm$setThermalVelocity(double targetVelocity);

	void mm$setTargetThermalVelocity(double targetVelocity, AABB searchBox);

	void mm$setTargetHeight(Double height, Double relSpeed);

	void mm$respawnCheckpoint(int checkpoint);

	int mm$checkpoint();

	void mm$checkpoint(int value);

	void mm$addException(BlockPos layerPos);

	BlockPos mm$getException();

	void mm$clearPrevAABB();

	int mm$respawnCheckpoint();

	public boolean mm$finishedMap();

	public void mm$finishedMap(boolean value);

	/**
	 * Drops every boost and thermal lift the entity has, so it flies on unassisted.
	 */
	void mm$abortBoosts();

	void mm$setColorId(int index);

	int mm$getColorId();
}
