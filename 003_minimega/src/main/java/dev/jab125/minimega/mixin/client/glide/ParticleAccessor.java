package dev.jab125.minimega.mixin.client.glide;

import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the particle alpha setter to code outside the particle class.
 */
@Mixin(class_703.class)
public interface ParticleAccessor {
    @Invoker
    void callSetAlpha(float alpha);
}
