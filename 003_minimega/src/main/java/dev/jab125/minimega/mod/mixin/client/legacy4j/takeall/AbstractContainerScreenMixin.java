/*
 * Turns the crafting key in the "@Minimega:InvInit" handler of class_465 screens into a take-all
 * trigger during the BATTLE minigame. The boolean returned here replaces the result of
 * keyCrafting.matches(keyEvent) in that method. When a take-all fires on a class_476 screen, a
 * C2STakeAllPayload wrapped by ClientNetworking play is handed to
 * field_22787.method_1562().method_52787 and false is returned. With keyboard and mouse the
 * crafting key itself triggers it; with a controller the trigger is the keyCycleHeldLeft binding
 * being just pressed.
 */
package dev.jab125.minimega.mod.mixin.client.legacy4j.takeall;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.networking.C2STakeAllPayload;
import dev.jab125.minimega.mod.util.Minigame;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.Legacy4JClient;
import wily.legacy.client.ControlType;
import wily.legacy.client.controller.LegacyKeyMapping;

@Mixin(value = class_465.class, priority = 1500)
public class AbstractContainerScreenMixin extends class_437 {

    protected AbstractContainerScreenMixin(class_2561 component) {
        super(component);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At(value = "MIXINEXTRAS:EXPRESSION"))
    @Definition(id = "keyCrafting", field = "Lwily/legacy/Legacy4JClient;keyCrafting:Lnet/minecraft/client/KeyMapping;")
    @Definition(id = "matches", method = "Lnet/minecraft/client/KeyMapping;matches(Lnet/minecraft/client/input/KeyEvent;)Z")
    @Definition(id = "keyEvent", local = @Local(type = class_11908.class, argsOnly = true))
    @Expression("keyCrafting.matches(keyEvent)")
    boolean legacykeypressed(class_304 keyCrafting, class_11908 keyEvent, Operation<Boolean> operation) {
        if (ControlType.getActiveType().isKbm()) {
            // Outside a class_476 screen or outside BATTLE, a real match still returns true, so
            // the host method sees the original result.
            if (operation.call(keyCrafting, keyEvent)) {
                if ((Object)this instanceof class_476 && MinimegaClient.getMinigame() == Minigame.BATTLE) {
                    field_22787.method_1562().method_52787(ClientNetworking.getInstance().play(new C2STakeAllPayload()));
                    // False after sending keeps the host method from also handling the press as a
                    // crafting key match.
                    return false;
                }
                return true;
            }
        } else {
            // In controller mode the keyCrafting match is never consulted, and every branch
            // returns false.
            LegacyKeyMapping keyMapping = (LegacyKeyMapping) Legacy4JClient.keyCycleHeldLeft;
            if (keyMapping.getBinding().bindingState.justPressed && (Object)this instanceof class_476 && MinimegaClient.getMinigame() == Minigame.BATTLE) {
                field_22787.method_1562().method_52787(ClientNetworking.getInstance().play(new C2STakeAllPayload()));
                return false;
            }
        }
        return false;
    }
}
