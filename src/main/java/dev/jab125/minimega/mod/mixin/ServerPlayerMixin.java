/*
 * Changes three ServerPlayer behaviours according to the level's MinigamesController. PvP is
 * forced off when the controller disables it. While a minigame is active, spawn info reports a
 * dimension key built from that minigame's cosmetic id. When a player dies in Glide, every player
 * in the same level receives a GLIDE_DEATH status. The shadowed server field only feeds the
 * isMinigameServer helper.
 */
package dev.jab125.minimega.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public class ServerPlayerMixin {
    @Shadow
    @Final
    public MinecraftServer server;

    @Unique
    private boolean isMinigameServer() {
        // Passes the shadowed server field to Minimega.isMinigameServer.
        return Minimega.isMinigameServer(server);
    }

    @Inject(at = @At("HEAD"), method = "isPvpAllowed", cancellable = true)
    private void mm$isPvpAllowed(CallbackInfoReturnable<Boolean> cir) {
        ServerLevel level = ((ServerPlayer) (Object) this).level();
        // A null level skips the override and leaves the vanilla answer in place.
        if (level == null) return;
        // This hook can only deny PvP. When the controller reports PvP enabled, the vanilla rules
        // still decide.
        if (!MinigamesController.getMinigameController(level).pvpEnabled()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * While a minigame is active, the dimension key used in createCommonSpawnInfo is rebuilt from
     * the minigame's cosmetic id in DIMENSION. Only this call site sees it; the level's own
     * dimension() is unchanged.
     */
    @WrapOperation(method = "createCommonSpawnInfo", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;dimension()Lnet/minecraft/resources/ResourceKey;"))
    private ResourceKey<Level> mm$createCommonSpawnInfo(ServerLevel instance, Operation<ResourceKey<Level>> original) {
        MinigamesController minigameController = MinigamesController.getMinigameController(instance);
        if (minigameController.isActive()) {
            // Assumes getController returns a controller for the active minigame whenever
            // isActive() is true; the returned cosmetic id becomes the location of the DIMENSION
            // key.
            return ResourceKey.create(Registries.DIMENSION, minigameController.getController(minigameController.getActiveMinigame()).getCosmeticId());
        } else {
            return original.call(instance);
        }
    }

    /**
     * A racer's death in Glide is told to every player of the level, whose clients play the death
     * sound.
     */
    @Inject(at = @At("HEAD"), method = "die")
    private void mm$die(DamageSource source, CallbackInfo ci) {
        ServerLevel level = ((ServerPlayer) (Object) this).level();
        // The hook runs at the head of die, before vanilla death handling, and returns at once
        // unless Glide is the active minigame.
        if (MinigamesController.getMinigameController(level).getActiveMinigame() != Minigame.GLIDE) return;
        // The value argument is fixed at 0 here, unlike GLIDE_HEALTH_UPDATE, which carries the
        // remaining lives. The broadcast is limited to players in this level.
        for (ServerPlayer player : level.players()) player.connection.send(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.GLIDE_DEATH, 0)));
    }
}
