/*
 * Keeps a minigame choice on each configuration-phase connection through the mm$ accessors, which
 * hold one of three things: a MinigameData, a Minigame, or friend data. When
 * handleConfigurationFinished asks PlayerList.getPlayerForLogin for the player, the stored choice
 * is first copied onto the ClientInformation passed to that call. The setter therefore has to run
 * before configuration finishes, or null is what gets copied.
 */
package dev.jab125.minimega.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.extension.ClientInformationExtension;
import dev.jab125.minimega.extension.ServerConfigurationPacketListenerImplExtension;
import dev.jab125.minimega.networking.C2SJoiningChoicePayload;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.UnableToJoinWorldException;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_8610;
import net.minecraft.class_8791;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_8610.class)
public class ServerConfigurationPacketListenerImplMixin implements ServerConfigurationPacketListenerImplExtension {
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

    /**
     * Wraps only the getPlayerForLogin call, so the rest of handleConfigurationFinished runs
     * unchanged.
     */
    @WrapOperation(method = "handleConfigurationFinished", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/players/PlayerList;getPlayerForLogin(Lcom/mojang/authlib/GameProfile;Lnet/minecraft/server/level/ClientInformation;)Lnet/minecraft/server/level/ServerPlayer;"))
    class_3222 mm$handleConfigurationFinished(class_3324 instance, GameProfile gameProfile, class_8791 clientInformation, Operation<class_3222> original) {
        ((ClientInformationExtension)clientInformation).mm$setMinigameData(this.minigameData);
        try {
            // If creating the player throws UnableToJoinWorldException, its message is wrapped by
            // class_2561.method_43470 and handed to method_52396 on this listener.
            return original.call(instance, gameProfile, clientInformation);
        } catch (UnableToJoinWorldException e) {
            ((class_8610)(Object) this).method_52396(class_2561.method_43470(e.getMessage()));
            // Rethrown after the message is handed on, so the failure still reaches the caller of
            // handleConfigurationFinished.
            throw e;
        }
    }
}
