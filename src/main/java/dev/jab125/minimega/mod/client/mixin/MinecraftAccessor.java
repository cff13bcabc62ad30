/*
 * Exposes the client's private block model resolver through a getter that Mixin generates from the
 * field name.
 */
package dev.jab125.minimega.mod.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelResolver;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Minecraft.class)
public interface MinecraftAccessor {
    @Accessor
    BlockModelResolver getBlockModelResolver();
}
