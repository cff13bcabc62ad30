/*
 * Lets a firework particle starter receive a Data record carrying a Vec3 movement.
 */
package dev.jab125.minimega.mod.client.extension;

import net.minecraft.world.phys.Vec3;

public interface FireworkParticlesStarterExtension {
    record Data(Vec3 deltaMovement) {}
    void mm$setMMData(Data data);
}
