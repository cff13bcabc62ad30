package dev.jab125.minimega.mixin.client.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.client.MinimegaClient;

import java.util.function.Function;

import net.minecraft.class_10260;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_507;
import net.minecraft.class_8029;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_490.class)
public abstract class InventoryScreenMixin extends class_10260<class_1723> {
    public InventoryScreenMixin(class_1723 recipeBookMenu, class_507<?> recipeBookComponent, class_1661 inventory, class_2561 component) {
        super(recipeBookMenu, recipeBookComponent, inventory, component);
    }

    /**
     * Draws the first 79 texture rows, skips 58, then draws the rest. For example, l = 166 gives
     * 79 + 29 = 108 rows. Small mode calls method_25290 directly, bypassing other wrappers of this
     * blit.
     */
    @WrapOperation(method = {"renderBg"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;blit(Ljava/util/function/Function;Lnet/minecraft/resources/ResourceLocation;IIFFIIII)V"))
    void renderBg(class_332 instance, Function<class_2960, class_1921> function, class_2960 resourceLocation, int i, int j, float f, float g, int k, int l, int m, int n, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory()) {
            instance.method_25290(function, resourceLocation, i, j, f, g, k, 79, m, n);
            instance.method_25290(function, resourceLocation, i, j + 79, f, g + 79 + 58, k, l - 79 - 58, m, n);
        } else {
            original.call(instance, function, resourceLocation, i, j, f, g, k, l, m, n);
        }
    }

    @WrapOperation(method = {"getRecipeBookButtonPosition"}, at = @At(value = "NEW", target = "net/minecraft/client/gui/navigation/ScreenPosition"))
    class_8029 getRecipeBookButtonLocation(int x, int y, Operation<class_8029> original) {
        // Moves the button down by the same 29 that AbstractContainerScreenMixin.init adds to
        // field_2800.
        if (MinimegaClient.getController().isSmallInventory()) return original.call(x, y + 29);
        return original.call(x, y);
    }
}
