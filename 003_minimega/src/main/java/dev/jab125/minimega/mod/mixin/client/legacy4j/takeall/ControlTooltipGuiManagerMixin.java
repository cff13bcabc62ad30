/*
 * Replaces the keyCrafting entry that applyGUIControlTooltips adds to a ControlTooltip.Renderer
 * with one whose icon disappears during the BATTLE and TUMBLE minigames. The original add call is
 * not invoked; instead the wrapper adds a pair of suppliers, the icon built from the same key
 * mapping and the label from its display name. The key mapping is cast to LegacyKeyMapping, so it
 * must be one.
 */
package dev.jab125.minimega.mod.mixin.client.legacy4j.takeall;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.Minigame;

import java.util.function.Supplier;

import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.controller.LegacyKeyMapping;
import wily.legacy.client.screen.ControlTooltip;

@Mixin(ControlTooltip.GuiManager.class)
public class ControlTooltipGuiManagerMixin {
    @WrapOperation(method = "applyGUIControlTooltips", at = @At(value = "MIXINEXTRAS:EXPRESSION"))
    @Dynamic
    @Definition(id = "keyCrafting", field = "Lwily/legacy/Legacy4JClient;keyCrafting:Lnet/minecraft/client/KeyMapping;")
    @Definition(id = "add", method = "Lwily/legacy/client/screen/ControlTooltip$Renderer;add(Lnet/minecraft/client/KeyMapping;)Lwily/legacy/client/screen/ControlTooltip$Renderer;")
    @Expression("@(?.add(keyCrafting))")
    private static ControlTooltip.Renderer setupdefaultcontainerscreen(ControlTooltip.Renderer instance, class_304 crafting, Operation<ControlTooltip.Renderer> original) {
        // The minigame is read each time the icon supplier is called, not when the entry is added,
        // so the icon follows minigame changes; during BATTLE or TUMBLE the supplier yields null.
        return instance.add((Supplier<ControlTooltip.Icon>) () ->
                        MinimegaClient.getMinigame() == Minigame.BATTLE || MinimegaClient.getMinigame() == Minigame.TUMBLE
                                ? null : ControlTooltip.getIconFromKeyMapping((LegacyKeyMapping) crafting),
                ((LegacyKeyMapping) crafting)::getDisplayName);
    }
}
