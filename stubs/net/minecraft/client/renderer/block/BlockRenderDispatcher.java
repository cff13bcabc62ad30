// Stand-in for Minecraft's BlockRenderDispatcher: holds the block colours and the model renderers.
package net.minecraft.client.renderer.block;

import java.util.function.Supplier;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.special.SpecialBlockModelRenderer;

/**
 * Only stores its three parts and has no methods that render blocks, unlike Minecraft's
 * dispatcher.
 */
public class BlockRenderDispatcher {
    private final BlockColors blockColors;
    private final ModelBlockRenderer modelRenderer;
    private final Supplier<SpecialBlockModelRenderer> specialBlockModelRenderer;

    public BlockRenderDispatcher(BlockColors blockColors, ModelBlockRenderer modelRenderer, Supplier<SpecialBlockModelRenderer> specialBlockModelRenderer) {
        this.blockColors = blockColors;
        this.modelRenderer = modelRenderer;
        this.specialBlockModelRenderer = specialBlockModelRenderer;
    }
}
