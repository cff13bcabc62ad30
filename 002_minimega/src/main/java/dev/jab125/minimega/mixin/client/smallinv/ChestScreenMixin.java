package dev.jab125.minimega.mixin.client.smallinv;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.client.MinimegaClient;

import java.util.function.Function;

import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_476.class)
public abstract class ChestScreenMixin extends class_465<class_1707> {
    public ChestScreenMixin(class_1707 abstractContainerMenu, class_1661 inventory, class_2561 component) {
        super(abstractContainerMenu, inventory, component);
    }

    /**
     * Only the second blit (ordinal 1) is split. It draws the first 13 texture rows, skips 58,
     * then draws the remainder. For example, l = 96 draws 13 + 25 = 38 rows, which is 58 fewer.
     */
    @WrapOperation(method = {"renderBg"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;blit(Ljava/util/function/Function;Lnet/minecraft/resources/ResourceLocation;IIFFIIII)V", ordinal = 1))
    void renderBg(class_332 instance, Function<class_2960, class_1921> function, class_2960 resourceLocation, int i, int j, float f, float g, int k, int l, int m, int n, Operation<Void> original) {
        if (MinimegaClient.getController().isSmallInventory()) {
            original.call(instance, function, resourceLocation, i, j, f, g, k, 13, m, n);
            original.call(instance, function, resourceLocation, i, j + 13, f, g + 13 + 58, k, l - 13 - 58, m, n);
        } else {
            original.call(instance, function, resourceLocation, i, j, f, g, k, l, m, n);
        }
    }

    @ModifyVariable(method = {"renderBg"}, at = @At(value = "STORE"), ordinal = 3)
    int shiftY(int y) {
        // Adds 29 at every store of the fourth int local, half of the 58 rows cut, so the
        // shortened background stays centred.
        if (MinimegaClient.getController().isSmallInventory()) return y + 29;
        return y;
    }
}
