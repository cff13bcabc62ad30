/*
 * Exposes SingleQuadParticle's alpha setter so code outside the particle can change its
 * transparency.
 */
package dev.jab125.minimega.mod.mixin.client.glide;

import net.minecraft.client.particle.SingleQuadParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(SingleQuadParticle.class)
public interface ParticleAccessor {
    @Invoker
    void callSetAlpha(float alpha);
}
