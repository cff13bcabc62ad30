/*
 * Changes the crafting key's entry in Legacy4J's GUI control tooltips so that its icon is withheld
 * during the BATTLE and TUMBLE minigames. The add(keyCrafting) call is replaced rather than
 * forwarded. The new entry uses suppliers, so the minigame is checked when the icon is asked for,
 * not once during setup.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.takeall;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Definitions;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.Minigame;

import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.client.controller.LegacyKeyMapping;
import wily.legacy.client.screen.ControlTooltip;

@Mixin(ControlTooltip.GuiManager.class)
public class ControlTooltipGuiManagerMixin {
    /**
     * The expression covers the whole add call. The wrapper therefore receives that call's
     * receiver and its key mapping as its first two parameters.
     */
    @WrapOperation(method = "applyGUIControlTooltips", at = @At("MIXINEXTRAS:EXPRESSION"))
    @Dynamic
    @Definitions({@Definition(id = "keyCrafting", field = "Lwily/legacy/Legacy4JClient;keyCrafting:Lnet/minecraft/client/KeyMapping;"),
            @Definition(id = "add", method = "Lwily/legacy/client/screen/ControlTooltip$Renderer;add(Lnet/minecraft/client/KeyMapping;)Lwily/legacy/client/screen/ControlTooltip$Renderer;")})
    @Expression("@(?.add(keyCrafting))")
    private static ControlTooltip.Renderer setupdefaultcontainerscreen(ControlTooltip.Renderer renderer, KeyMapping crafting, Operation<ControlTooltip.Renderer> original) {

        // The original operation is never called. The replacement keeps the same mapping's display
        // name, but its icon supplier returns null in BATTLE or TUMBLE. Both casts require the
        // wrapped KeyMapping to be a LegacyKeyMapping.
        return renderer.add((Supplier<ControlTooltip.Icon>) () -> MinimegaClient.getMinigame() != Minigame.BATTLE && MinimegaClient.getMinigame() != Minigame.TUMBLE ? ControlTooltip.getIconFromKeyMapping(((LegacyKeyMapping) crafting)) : null, ((LegacyKeyMapping) crafting)::getDisplayName);
    }
}
