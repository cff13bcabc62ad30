/*
 * Appends a take-all entry to the renderer built by ControlTooltip.setupDefaultContainerScreen,
 * matching the keys that AbstractContainerScreenMixin reacts to. The original method runs first,
 * then one entry with an icon supplier and a label supplier is added. remap = false keeps the
 * target name as written.
 */
package dev.jab125.minimega.mod.mixin.client.legacy4j.takeall;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.Minigame;

import java.util.function.Supplier;

import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Mixin;

import wily.legacy.Legacy4JClient;
import wily.legacy.client.ControlType;
import wily.legacy.client.controller.LegacyKeyMapping;
import wily.legacy.client.screen.ControlTooltip;
import wily.legacy.client.screen.LegacyMenuAccess;
import wily.legacy.util.LegacyComponents;

@Mixin(ControlTooltip.class)
public interface ControlTooltipMixin {
    @WrapMethod(method = "setupDefaultContainerScreen", remap = false)
    private static ControlTooltip.Renderer setupdefaultcontainerscreen(ControlTooltip.Renderer par1, LegacyMenuAccess<?> menuAccess, Operation<ControlTooltip.Renderer> original) {
        var renderer = original.call(par1, menuAccess);
        // The label is LegacyComponents.TAKE_ALL only while in BATTLE on a class_476 menu;
        // otherwise the label supplier returns null.
        renderer.add((Supplier<ControlTooltip.Icon>) () -> {
            // The active control type is checked on each call: keyCrafting for keyboard and mouse,
            // keyCycleHeldLeft for a controller.
            if (ControlType.getActiveType().isKbm()) {
                return ControlTooltip.getIconFromKeyMapping((LegacyKeyMapping) Legacy4JClient.keyCrafting);
            }
            else return ControlTooltip.getIconFromKeyMapping((LegacyKeyMapping) Legacy4JClient.keyCycleHeldLeft);
        }, () ->
                MinimegaClient.getMinigame() == Minigame.BATTLE && (Object)menuAccess instanceof class_476 ? LegacyComponents.TAKE_ALL : null);
        return par1;
    }
}
