package dev.jab125.minimega.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.lobby.LobbyMinigameController;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public class ServerPlayerMixin {
    @Shadow
    @Final
    public MinecraftServer field_13995;

    /**
     * Wraps the snapTo in the constructor. On a minigame server whose active minigame is the
     * lobby, the lobby controller places the player and the original snapTo is skipped. In every
     * other case the vanilla placement is kept.
     */
    @WrapOperation(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;snapTo(Lnet/minecraft/world/phys/Vec3;FF)V"))
    private void serverPlayer(class_3222 instance, class_243 vec3, float yo, float xo, Operation<Void> original) {
        if (isMinigameServer()) {
            if (MinigamesController.getMinigameController(instance.method_51469()).getActiveMinigame() == Minigame.LOBBY) {
                LobbyMinigameController controller = MinigamesController.getMinigameController(instance.method_51469()).getController(Minigame.LOBBY);
                // With no lobby controller, an error is logged and neither placement runs.
                if (controller == null) {
                    Minimega.LOGGER.error("no lobby?");
                } else {
                    controller.sendToLobbyInitial(instance.method_56673(), instance);
                }
            } else {
                original.call(instance, vec3, yo, xo);
            }
        } else {
            original.call(instance, vec3, yo, xo);
        }
    }

    @Unique
    private boolean isMinigameServer() {
        return Minimega.isMinigameServer(field_13995);
    }

    /**
     * Minigames can only veto PVP. False is forced when the controller disables it, and otherwise
     * the vanilla answer stands.
     */
    @Inject(at = @At("HEAD"), method = "isPvpAllowed", cancellable = true)
    private void mm$isPvpAllowed(CallbackInfoReturnable<Boolean> cir) {
        class_3218 level = ((class_3222) (Object) this).method_51469();
        // With a null level, the vanilla answer is kept.
        if (level == null) return;
        if (!MinigamesController.getMinigameController(level).pvpEnabled()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * While a minigame is active, the dimension key used in createCommonSpawnInfo is rebuilt from
     * the minigame's cosmetic id in field_41223. Only this call site sees it; the level's own
     * dimension() is unchanged.
     */
    @WrapOperation(method = "createCommonSpawnInfo", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;dimension()Lnet/minecraft/resources/ResourceKey;"))
    private class_5321<class_1937> mm$createCommonSpawnInfo(class_3218 instance, Operation<class_5321<class_1937>> original) {
        MinigamesController minigameController = MinigamesController.getMinigameController(instance);
        if (minigameController.isActive()) {
            return class_5321.method_29179(class_7924.field_41223, minigameController.getController(minigameController.getActiveMinigame()).getCosmeticId());
        } else {
            return original.call(instance);
        }
    }
}
