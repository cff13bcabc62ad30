package dev.jab125.minimega.extension;

import net.minecraft.class_243;

public interface FireworkParticlesStarterExtension {
    /**
     * Carries the delta movement that is handed over through mm$setMMData.
     */
    record Data(class_243 deltaMovement) {}
    void mm$setMMData(Data data);
}
