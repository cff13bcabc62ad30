/*
 * Adds minigame behaviour to every Player and gives it extra per-player state. Each hook looks up
 * the level's MinigamesController on every call rather than caching it. The two permission hooks
 * answer at the head of the vanilla check, but only when the rules are non-null and the matching
 * mode is WHITELIST. The actuallyHurt wrap turns flyIntoWall damage during a Glide race into lost
 * glide lives and sends each change to the client. The remaining fields are plain slots for other
 * code: glide health, matchmaking info, a one-shot marker and the minigame choice, all exposed
 * through PlayerExtension.
 */
package dev.jab125.minimega.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.mod.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.controller.obj.MinigameRules;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerMixin extends LivingEntity implements PlayerExtension {
    protected PlayerMixin(EntityType<? extends LivingEntity> entityType, Level level) {
        super(entityType, level);
    }

    @Inject(at = @At("HEAD"), method = "mayUseItemAt", cancellable = true)
    private void mm$canUseItemAt(BlockPos blockPos, Direction direction, ItemStack itemStack, CallbackInfoReturnable<Boolean> cir) {
        Level level = this.level();
        MinigamesController minigameController = MinigamesController.getMinigameController(level);
        MinigameRules rules = minigameController.getRules();
        // With WHITELIST place mode, item use is refused outright and the vanilla check never
        // runs. Null rules or any other mode fall through to vanilla.
        if (rules != null && rules.placePermissions().mode() == MinigameRules.Mode.WHITELIST) {
            cir.setReturnValue(false);
        }
    }

    @Inject(at = @At("HEAD"), method = "blockActionRestricted", cancellable = true)
    private void mm$blockActionRestricted(Level level, BlockPos blockPos, GameType gameType, CallbackInfoReturnable<Boolean> cir) {
        MinigamesController minigameController = MinigamesController.getMinigameController(level);
        MinigameRules rules = minigameController.getRules();
        // A true result marks the block action as restricted, so WHITELIST destroy mode blocks
        // breaking in the whole level. Other modes leave the vanilla answer in place.
        if (rules != null && rules.destroyPermissions().mode() == MinigameRules.Mode.WHITELIST) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Three glide lives to start with. Only mm$actuallyHurt lowers the count, and
     * mm$setGlideHealth is the only way to put it back.
     */
    @Unique private int glideHealth = 3;

    @WrapOperation(method = "actuallyHurt", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;isInvulnerableTo(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;)Z"))
    boolean mm$actuallyHurt(Player instance, ServerLevel serverLevel, DamageSource damageSource, Operation<Boolean> original) {
        // The vanilla invulnerability check always runs, and every branch returns its result
        // unchanged. The wrap adds side effects only and never changes whether damage applies.
        Boolean result = original.call(instance, serverLevel, damageSource);
        // If no GlideMinigameController is registered for GLIDE, the pattern match fails and the
        // else branch returns the vanilla result.
        if (MinigamesController.getMinigameController(level()).getController(Minigame.GLIDE) instanceof GlideMinigameController controller) {
            // Players who have finished the map stop losing lives.
            if (((EntityExtension) this).mm$finishedMap()) return result;
            // Lives are counted only in stages 2 and 3. Stage 1 or stage 4 and later return early,
            // so a crash there costs nothing.
            if (controller.getStage() >= 4) return result;
            if (controller.getStage() < 2) return result;
            // During the race, each fall costs one glide life; the player is killed when none are left
            if (!result && instance instanceof ServerPlayer player && damageSource == damageSources().flyIntoWall()) {
                // Example: 3 becomes 2, then 1, then 0, and the kill happens on the hit that
                // reaches exactly 0. Invulnerable players and other damage sources never get this
                // far.
                glideHealth -= 1;
                // The client is sent the new count after every decrement, the final 0 included, so
                // it can show the lives remaining.
                player.connection.send(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.GLIDE_HEALTH_UPDATE, glideHealth)));
                if (glideHealth == 0) {
                    instance.kill(serverLevel);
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
     * Null until mm$setMatchmakingServerInfo is called; the getter hands back the same object.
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

    /**
     * Set when the player should take the winner's spawn on entering the next lobby; mm$firstPop
     * reads it and clears it.
     */
    @Unique private boolean firstMarker;

    @Override
    public void mm$setFirstMarker() {
        this.firstMarker = true;
    }

    @Override
    public boolean mm$firstPop() {
        // Reading the flag also clears it, so a single mm$setFirstMarker yields true exactly once.
        boolean marked = this.firstMarker;
        this.firstMarker = false;
        return marked;
    }

    /**
     * Same Either shape as the value carried on ClientInformation during configuration; null until
     * set.
     */
    @Unique private Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> minigameData;

    @Override
    public Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> mm$getMinigameData() {
        return this.minigameData;
    }

    @Override
    public void mm$setMinigameData(Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> minigameData) {
        this.minigameData = minigameData;
    }
}
