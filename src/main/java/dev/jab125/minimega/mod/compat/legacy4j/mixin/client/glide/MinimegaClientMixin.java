/*
 * Routes the mod's status and display-text messages to Legacy4J's small top message instead of the
 * mod's own display. The two status handlers built in receiveS2CStatusPayload are swapped for
 * consumers that call TopMessage.setSmall. receiveS2CDisplayTextPayload shows the payload's
 * component the same way and is then cancelled at its head.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client.glide;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.networking.payload.S2CDisplayTextPayload;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.legacy.network.TopMessage;

@Mixin(MinimegaClient.class)
public class MinimegaClientMixin {
    @ModifyExpressionValue(method = "receiveS2CStatusPayload", at = @At("MIXINEXTRAS:EXPRESSION"), remap = false)
    @Definition(id = "handler", local = @Local(type = Consumer.class, name="handler"))
    @Expression("handler = @(?)")
    private static Consumer<Component> handler(Consumer<Component> original) {
        // The original consumer is dropped. The TopMessage arguments match the display-text path
        // below, with the last flag false.
        return component -> TopMessage.setSmall(new TopMessage(component, -1, 40, true, true, false));
    }

    @ModifyExpressionValue(method = "receiveS2CStatusPayload", at = @At("MIXINEXTRAS:EXPRESSION"), remap = false)
    @Definition(id = "pulsingHandler", local = @Local(type = Consumer.class, name="pulsingHandler"))
    @Expression("pulsingHandler = @(?)")
    private static Consumer<Component> pulsingHandler(Consumer<Component> original) {
        // Identical to the plain handler except that the last TopMessage flag is true. That flag
        // is the only difference between the two status paths.
        return component -> TopMessage.setSmall(new TopMessage(component, -1, 40, true, true, true));
    }

    @Inject(method = "receiveS2CDisplayTextPayload", at = @At("HEAD"), cancellable = true, remap = false)
    private static void handler(S2CDisplayTextPayload payload, ClientPlayNetworking.Context context, CallbackInfo ci) {
        TopMessage.setSmall(new TopMessage(payload.component(), -1, 40, true, true, false));
        // Cancelling skips the method's own handling, so the text is shown only through the top
        // message.
        ci.cancel();
    }
}
