/*
 * Exposes three BlockRenderDispatcher fields: its block colours, its model renderer, and its
 * special block model renderer.
 */
package dev.jab125.minimega.mod.mixin.client;

import java.util.function.Supplier;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.special.SpecialBlockModelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BlockRenderDispatcher.class)
public interface BlockRenderDispatcherAccessor {
    @Accessor BlockColors getBlockColors();
    @Accessor ModelBlockRenderer getModelRenderer();
    /**
     * The special renderer is held as a Supplier, so callers must call get() to obtain it.
     */
    @Accessor Supplier<SpecialBlockModelRenderer> getSpecialBlockModelRenderer();
}
