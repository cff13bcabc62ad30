// Stand-in for Minecraft's RecipeBookComponent: the recipe book a container screen shows for its menu.
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class RecipeBookComponent<T extends AbstractContainerMenu> {
    protected final T menu;

    public RecipeBookComponent(T menu) {
        this.menu = menu;
    }
}
