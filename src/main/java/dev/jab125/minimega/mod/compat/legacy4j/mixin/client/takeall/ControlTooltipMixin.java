/*
 * Adds a take-all hint to the default container screen tooltips that Legacy4J builds. After the
 * original setup runs, one more entry is added. Its icon follows the active input type, and its
 * label is given only in the BATTLE minigame on a ContainerScreen.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.takeall;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.Minigame;

import java.util.function.Supplier;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;

import org.spongepowered.asm.mixin.Mixin;

import wily.legacy.Legacy4JClient;
import wily.legacy.client.ControlType;
import wily.legacy.client.controller.LegacyKeyMapping;
import wily.legacy.client.screen.ControlTooltip;
import wily.legacy.client.screen.LegacyMenuAccess;
import wily.legacy.util.LegacyComponents;

@Mixin(ControlTooltip.class)
public interface ControlTooltipMixin {
    /**
     * remap = false because the target method belongs to Legacy4J rather than to the game's mapped
     * code.
     */
    @WrapMethod(method = "setupDefaultContainerScreen", remap = false)
    private static ControlTooltip.Renderer setupdefaultcontainerscreen(ControlTooltip.Renderer itemCarried, LegacyMenuAccess<?> containerScreen, Operation<ControlTooltip.Renderer> original) {
        ControlTooltip.Renderer call = original.call(itemCarried, containerScreen);
        // The icon matches the keys the take-all handler listens for: keyCrafting with keyboard
        // and mouse, and keyCycleHeldLeft with a controller.
        call.add((Supplier<ControlTooltip.Icon>) () -> {
            if (ControlType.getActiveType().isKbm()) {
                return ControlTooltip.getIconFromKeyMapping(((LegacyKeyMapping) Legacy4JClient.keyCrafting));
            }
            return ControlTooltip.getIconFromKeyMapping(((LegacyKeyMapping) Legacy4JClient.keyCycleHeldLeft));
        }, () -> {
            // The label supplier returns null outside BATTLE, or for any menu that is not a
            // ContainerScreen.
            if (MinimegaClient.getMinigame() == Minigame.BATTLE && (Object) containerScreen instanceof ContainerScreen) return LegacyComponents.TAKE_ALL;
            return null;
        });
        return itemCarried;
    }
}
