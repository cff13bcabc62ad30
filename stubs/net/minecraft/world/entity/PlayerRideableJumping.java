// Stand-in for Minecraft's PlayerRideableJumping: a mount its rider can make jump, such as a horse.
package net.minecraft.world.entity;

public interface PlayerRideableJumping {
}
