package dev.jab125.minimega.mod.client.mixin;

import dev.jab125.minimega.mod.client.extension.FireworkParticlesStarterExtension;

import net.minecraft.client.particle.FireworkParticles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Lets a firework burst carry the movement of the player it was started for.
 */
@Mixin(FireworkParticles.Starter.class)
public class FireworkParticlesStarterMixin implements FireworkParticlesStarterExtension {
    @Unique private Data mmData;

    @Override
    public void mm$setMMData(Data data) {
        this.mmData = data;
    }
}
