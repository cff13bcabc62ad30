/*
 * Exposes the spark particle's trail and twinkle setters to callers, which cast the particle to
 * this interface.
 */
package dev.jab125.minimega.mod.mixin.client.glide;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "net/minecraft/client/particle/FireworkParticles$SparkParticle")
public interface FireworkParticlesAccessor {
    @Invoker
    void callSetTrail(boolean trail);
    @Invoker
    void callSetTwinkle(boolean twinkle);
}
