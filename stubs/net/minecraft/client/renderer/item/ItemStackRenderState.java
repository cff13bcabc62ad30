// Stand-in for Minecraft's ItemStackRenderState: the resolved model of an item for one frame.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ItemStackRenderState {
    @Nullable ItemStack stack;
    @Nullable ItemDisplayContext displayContext;

    public void clear() {
        stack = null;
        displayContext = null;
    }
}
