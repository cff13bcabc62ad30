// Stand-in for Minecraft's ArmorStandRenderState: an armor stand as extracted for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

/**
 * Extends nothing here, unlike Minecraft's, which inherits from the living-entity render states.
 */
public class ArmorStandRenderState {
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public float xRot;
    public float yRot;
    public float bodyRot;
    public boolean showBasePlate;
    public boolean showArms;
    public ItemStack rightHandItemStack = ItemStack.EMPTY;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public ItemStack leftHandItemStack = ItemStack.EMPTY;
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();
}
