/*
 * Turns the crafting key in container screens into a take-all request when the current minigame
 * grants that ability. The wrapped check of keyCrafting against the pressed key decides whether
 * the screen's own crafting action runs. After a C2STakeAllPayload is sent on the client
 * connection, the wrapper returns false so that action is skipped. Keyboard-and-mouse input and
 * controller input take separate paths.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.takeall;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Definitions;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.networking.payload.C2STakeAllPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.Legacy4JClient;
import wily.legacy.client.ControlType;
import wily.legacy.client.controller.LegacyKeyMapping;

@Mixin(value = AbstractContainerScreen.class, priority = 1500)
public class AbstractContainerScreenMixin extends Screen {

/**
 * This constructor exists only so the class compiles as a Screen subclass, which gives it the
 * minecraft field. Mixin merges these members into AbstractContainerScreen and never creates an
 * instance of this class.
 */
protected AbstractContainerScreenMixin(Component component) {
        super(component);
    }

    @WrapOperation(method = "@Minimega:InvInit", at = @At("MIXINEXTRAS:EXPRESSION"))
    @Definitions({@Definition(id = "keyCrafting", field = "Lwily/legacy/Legacy4JClient;keyCrafting:Lnet/minecraft/client/KeyMapping;"),
            @Definition(id = "matches", method = "Lnet/minecraft/client/KeyMapping;matches(Lnet/minecraft/client/input/KeyEvent;)Z"),
            @Definition(id = "keyEvent", local = @Local(type = KeyEvent.class, argsOnly = true))})
    @Expression("keyCrafting.matches(keyEvent)")
    boolean legacykeypressed(KeyMapping instance, KeyEvent keyEvent, Operation<Boolean> original) {
        // With keyboard and mouse, the original key match is kept. A key that does not match falls
        // through to the final false.
        if (ControlType.getActiveType().isKbm()) {
            if (original.call(instance, keyEvent)) {
                // The cast through Object lets the instanceof check see the real screen at
                // runtime. Other container screens, or a minigame without takeAll, keep the normal
                // crafting action because the wrapper returns true.
                if ((Object) this instanceof ContainerScreen && MinimegaClient.getController().minigameAbilities().takeAll) {
                    minecraft.getConnection().send(ClientNetworking.getInstance().play(new C2STakeAllPayload()));
                    return false;
                }
                return true;
            }
        } else {
            // With a controller, the original match is never consulted. Only a fresh press of
            // keyCycleHeldLeft, on a ContainerScreen, with takeAll enabled, sends the request.
            // Every other case answers false.
            if (((LegacyKeyMapping) Legacy4JClient.keyCycleHeldLeft).getBinding().bindingState.justPressed && (Object) this instanceof ContainerScreen && MinimegaClient.getController().minigameAbilities().takeAll) {
                minecraft.getConnection().send(ClientNetworking.getInstance().play(new C2STakeAllPayload()));
                return false;
            }
        }
        return false;
    }
}
