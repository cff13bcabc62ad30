// Stand-in for Minecraft's CraftingRecipeBookComponent: the recipe book of a crafting grid.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class CraftingRecipeBookComponent extends RecipeBookComponent<AbstractContainerMenu> {
    public CraftingRecipeBookComponent(AbstractContainerMenu menu) {
        super(menu);
    }
}
