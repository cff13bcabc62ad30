/*
 * Changes which server level the ClientLevel method named @Minimega:InvInit looks up on the
 * integrated server. On a minigame server, the lookup by resource key is replaced by the level of
 * the server player whose UUID matches the local player.
 */
package dev.jab125.minimega.mod.mixin.client.modernerbeta;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Priority 1100 is above the Mixin default of 1000, so this mixin is applied after
 * default-priority mixins on the same class.
 */
@Mixin(value = ClientLevel.class, priority = 1100)
public class ClientLevelMixin {
    @Dynamic
    @WrapOperation(method = {"@Minimega:InvInit"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/server/IntegratedServer;getLevel(Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/server/level/ServerLevel;"))
    ServerLevel init(IntegratedServer instance, ResourceKey<Level> resourceKey, Operation<ServerLevel> original) {
        // On a minigame server the requested resourceKey is ignored. The level comes from the
        // player found by the local player's getUUID.
        if (Minimega.isMinigameServer(instance)) {
            try {
                return instance.getPlayerList().getPlayer(Minecraft.getInstance().player.getUUID()).level();
            } catch (Throwable e) {
                // Any failure here falls back to the overworld, for example a null local player or
                // no server player with that UUID.
                return instance.overworld();
            }
        }
        // On other servers, the level named by the key is looked up as before.
        return original.call(instance, resourceKey);
    }
}
