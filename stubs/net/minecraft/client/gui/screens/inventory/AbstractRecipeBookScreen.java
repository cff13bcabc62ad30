// Stand-in for Minecraft's AbstractRecipeBookScreen: a container screen with a recipe book and the button that shows it (the stand-in has no recipe book to show).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractRecipeBookScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    private final RecipeBookComponent<?> recipeBookComponent;

    public AbstractRecipeBookScreen(T menu, RecipeBookComponent<?> recipeBookComponent, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.recipeBookComponent = recipeBookComponent;
    }

    @Override
    protected void init() {
        super.init();
        ScreenPosition position = getRecipeBookButtonPosition();
        addRenderableWidget(Button.builder(Component.empty(), button -> {}).bounds(position.x(), position.y(), 20, 18).build());
    }

    protected abstract ScreenPosition getRecipeBookButtonPosition();
}
