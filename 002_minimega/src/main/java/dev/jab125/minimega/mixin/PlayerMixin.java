package dev.jab125.minimega.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.extension.PlayerExtension;
import dev.jab125.minimega.networking.S2CStatusPayload;
import dev.jab125.minimega.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.util.controller.obj.MinigameRules;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerMixin extends class_1309 implements PlayerExtension {
    protected PlayerMixin(class_1299<? extends class_1309> entityType, class_1937 level) {
        super(entityType, level);
    }

    /**
     * In whitelist place mode, mayUseItemAt is forced to false before any vanilla check runs.
     * Other modes leave the vanilla result untouched.
     */
    @Inject(at = @At("HEAD"), method = "mayUseItemAt", cancellable = true)
    private void mm$canUseItemAt(class_2338 blockPos, class_2350 direction, class_1799 itemStack, CallbackInfoReturnable<Boolean> cir) {
        class_1937 level = this.method_37908();
        MinigamesController minigameController = MinigamesController.getMinigameController(level);
        MinigameRules rules = minigameController.getRules();
        if (rules.placePermissions().mode() == MinigameRules.Mode.WHITELIST) {
            cir.setReturnValue(false);
        }
    }

    /**
     * This is the break-side version of the place rule. In whitelist destroy mode,
     * blockActionRestricted returns true before vanilla decides, and other modes fall through.
     */
    @Inject(at = @At("HEAD"), method = "blockActionRestricted", cancellable = true)
    private void mm$blockActionRestricted(class_1937 level, class_2338 blockPos, class_1934 gameType, CallbackInfoReturnable<Boolean> cir) {
        MinigamesController minigameController = MinigamesController.getMinigameController(level);
        MinigameRules rules = minigameController.getRules();
        if (rules.destroyPermissions().mode() == MinigameRules.Mode.WHITELIST) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Glide lives start at 3, the number of hearts the glide HUD draws. This class only lowers the
     * count; raising it again goes through mm$setGlideHealth.
     */
    @Unique private int glideHealth = 3;

    /**
     * Wraps the isInvulnerableTo call inside actuallyHurt. Every path returns the vanilla result
     * unchanged, so the glide bookkeeping is only a side effect.
     */
    @WrapOperation(method = "actuallyHurt", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;isInvulnerableTo(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;)Z"))
    boolean mm$actuallyHurt(class_1657 instance, class_3218 serverLevel, class_1282 damageSource, Operation<Boolean> original) {
        Boolean result = original.call(instance, serverLevel, damageSource);
        if (MinigamesController.getMinigameController(method_37908()).getController(Minigame.GLIDE) instanceof GlideMinigameController controller) {
            // Lives are only taken while the stage is 2 or 3 and the player has not finished the
            // map.
            if (((EntityExtension) this).mm$finishedMap()) return result;
            if (controller.getStage() >= 4) return result;
            if (controller.getStage() < 2) return result;
            // During the race, each fall costs one glide life; the player is killed when none are left
            if (!result && instance instanceof class_3222 player && damageSource == method_48923().method_48828()) {
                glideHealth -= 1;
                // The new count is sent to the player before the zero check, so the client also
                // receives the update that empties the last heart.
                player.field_13987.method_14364(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.GLIDE_HEALTH_UPDATE, glideHealth)));
                // The kill happens only when a decrement lands exactly on zero.
                if (glideHealth == 0) {
                    instance.method_5768(serverLevel);
                }
            }
            return result;
        } else {
            return result;
        }
    }


    @Override
    public int mm$getGlideHealth() {
        return this.glideHealth;
    }

    @Override
    public void mm$setGlideHealth(int health) {
        this.glideHealth = health;
    }
    /**
     * Stays null until mm$setMatchmakingServerInfo is called.
     */
    @Unique private S2CPlayerInfoObj s2CPlayerInfoObj;

    @Override
    public S2CPlayerInfoObj mm$getMatchmakingServerInfo() {
        return this.s2CPlayerInfoObj;
    }

    @Override
    public void mm$setMatchmakingServerInfo(S2CPlayerInfoObj obj) {
        this.s2CPlayerInfoObj = obj;
    }
}
