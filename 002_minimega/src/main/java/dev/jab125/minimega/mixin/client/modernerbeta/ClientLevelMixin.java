package dev.jab125.minimega.mixin.client.modernerbeta;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.Minimega;

import net.minecraft.class_1132;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = class_638.class, priority = 1100)
public class ClientLevelMixin {
    @Dynamic
    @WrapOperation(method = {"@Minimega:InvInit"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/server/IntegratedServer;getLevel(Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/server/level/ServerLevel;"))
    class_3218 init(class_1132 instance, class_5321<class_1937> resourceKey, Operation<class_3218> original) {
        // On a minigame server the requested resourceKey is ignored. The level comes from the
        // player found by the local player's method_5667.
        if (Minimega.isMinigameServer(instance)) {
            try {
                return instance.method_3760().method_14602(class_310.method_1551().field_1724.method_5667()).method_51469();
            } catch (Throwable e) {
                return instance.method_30002();
            }
        }
        return original.call(instance, resourceKey);
    }
}
