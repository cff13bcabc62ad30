/*
 * Copies a minigame choice, held on this configuration listener, onto the player object built when
 * configuration finishes. Callers store the value through mm$setMinigameData, and the wrapper
 * around the ServerPlayer constructor in handleConfigurationFinished hands it to the new player
 * through PlayerExtension. So mm$setMinigameData has to run before configuration finishes, or null
 * is passed on. If the constructor throws UnableToJoinWorldException, the message goes to
 * method_52396 on this listener and the exception is thrown again.
 */
package dev.jab125.minimega.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.extension.PlayerExtension;
import dev.jab125.minimega.extension.ServerConfigurationPacketListenerImplExtension;
import dev.jab125.minimega.networking.C2SJoiningChoicePayload;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.UnableToJoinWorldException;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8610;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_8610.class)
public class ServerConfigurationPacketListenerImplMixin implements ServerConfigurationPacketListenerImplExtension {

    /**
     * Left holds MinigameData; right holds either a Minigame or a FriendData. Null until
     * mm$setMinigameData is called.
     */
    @Unique
    private Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> minigameData;

    @Override
    public void mm$setMinigameData(Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> data) {
        this.minigameData = data;
    }

    @Override
    public Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> mm$getMinigameData() {
        return minigameData;
    }

    @WrapOperation(method = "handleConfigurationFinished",
            at = @At(value = "NEW", target = "net/minecraft/server/level/ServerPlayer"))
    class_3222 mm$handleConfigurationFinished(MinecraftServer minecraftServer, class_3218 serverLevel, GameProfile gameProfile, class_8791 clientInformation, Operation<class_3222> original) {
        try {
            // Runs the real constructor. The cast on the next line assumes PlayerExtension is
            // applied to the created type.
            var call = original.call(minecraftServer, serverLevel, gameProfile, clientInformation);
            ((PlayerExtension) call).mm$setMinigameData(this.minigameData);
            return call;
        } catch (UnableToJoinWorldException e) {
            ((class_8610) (Object) this).method_52396(class_2561.method_43470(e.getMessage()));
            // Rethrowing lets the exception leave handleConfigurationFinished, so no player is
            // returned after the message is sent.
            throw e;
        }
    }

}
