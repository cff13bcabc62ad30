/*
 * Hooks the server's player list so that minigame servers respawn party members into their party,
 * cap the player count, attach matchmaking info on join, skip saved player data and relay
 * broadcasts to a Discord handler. During a respawn, three hooks run in the order the vanilla
 * method reaches them. The teleport target is replaced first. Right after restoreFrom, the new
 * player takes the old one's matchmaking info and the party's beforeRespawn runs. On return, the
 * party's afterRespawn runs. Each respawn hook finds the party by player UUID and does nothing for
 * players in no party.
 */
package dev.jab125.minimega.mod.mixin;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.grf.element.UpdatePlayer;
import dev.jab125.minimega.mod.IDiscordHandler;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.Environment;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.mod.party.MinigameParty;
import dev.jab125.minimega.mod.util.UnableToJoinWorldException;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerList.class)
public class PlayerListMixin {
    /**
     * Owning server, cast to MinecraftServerExtension to reach the party registry and the minigame
     * data that every hook here reads.
     */
    @Shadow
    @Final
    private MinecraftServer server;

    /**
     * Runs after respawn has built the new player, so the party is handed both the discarded and
     * the returned player objects.
     */
    @Inject(method = "respawn", at = @At("RETURN"))
    void afterRespawn(CallbackInfoReturnable<ServerPlayer> cir, @Local(argsOnly = true) ServerPlayer oldPlayer) {
        ServerPlayer serverPlayer = cir.getReturnValue();
        Optional<MinigameParty> partyFromPlayerUUID = ((MinecraftServerExtension) server).getPartyFromPlayerUUID(serverPlayer.getUUID());
        if (partyFromPlayerUUID.isEmpty()) return;
        MinigameParty party = partyFromPlayerUUID.get();
        // A player found through the party lookup must also hold a slot in that party; otherwise
        // orElseThrow aborts the respawn with NoSuchElementException.
        MinigameParty.PlayerSlot playerSlot = party.getPlayerSlotFromPlayerUUID(serverPlayer.getUUID()).orElseThrow();
        party.afterRespawn(playerSlot, oldPlayer, serverPlayer);
    }

    /**
     * Fires immediately after restoreFrom has copied state from the old player onto the new one,
     * so beforeRespawn sees restored state but runs before respawn returns and before
     * afterRespawn.
     */
    @Inject(method = "respawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;restoreFrom(Lnet/minecraft/server/level/ServerPlayer;Z)V", shift = At.Shift.AFTER))
    void afterRestoreFrom(ServerPlayer serverPlayer, boolean keepEverything, Entity.RemovalReason removalReason, CallbackInfoReturnable<ServerPlayer> cir, @Local(ordinal = 1) ServerPlayer newPlayer, @Local(argsOnly = true) ServerPlayer oldPlayer) {
        Optional<MinigameParty> partyFromPlayerUUID = ((MinecraftServerExtension) server).getPartyFromPlayerUUID(serverPlayer.getUUID());
        if (partyFromPlayerUUID.isEmpty()) return;
        MinigameParty party = partyFromPlayerUUID.get();
        // The matchmaking info is stored on the player object, so it is carried from the old
        // instance to the new one before the party is notified.
        MinigameParty.PlayerSlot playerSlot = party.getPlayerSlotFromPlayerUUID(serverPlayer.getUUID()).orElseThrow();
        ((PlayerExtension) newPlayer).mm$setMatchmakingServerInfo((((PlayerExtension) oldPlayer).mm$getMatchmakingServerInfo()));
        party.beforeRespawn(playerSlot, oldPlayer, newPlayer);
    }

    /**
     * Replaces the value assigned to respawn's teleportTransition local, so party members go to
     * the party's level and spawn point instead of the vanilla respawn target; non-party players
     * keep the original.
     */
    @ModifyExpressionValue(method = "respawn", at = @At("MIXINEXTRAS:EXPRESSION"))
    @Definition(id = "teleportTransition", local = @Local(type = TeleportTransition.class))
    @Expression("teleportTransition = @(?)")
    TeleportTransition res(TeleportTransition original, @Local(argsOnly = true) ServerPlayer oldPlayer) {
        Optional<MinigameParty> partyFromPlayerUUID = ((MinecraftServerExtension) server).getPartyFromPlayerUUID(oldPlayer.getUUID());
        if (partyFromPlayerUUID.isEmpty()) return original;

        MinigameParty party = partyFromPlayerUUID.get();
        MinigameParty.PlayerSlot playerSlot = party.getPlayerSlotFromPlayerUUID(oldPlayer.getUUID()).orElseThrow();
        UpdatePlayer spawnLocation = party.getSpawnLocation(playerSlot, oldPlayer);
        // The target is the bottom centre of the block two below the stored spawnY, with zero
        // velocity and the stored yaw and pitch. For example, a spawn of (10, 66, -4) becomes
        // (10.5, 64.0, -3.5).
        return new TeleportTransition(
            party.getPartyLevel(),
            Vec3.atBottomCenterOf(new BlockPos(spawnLocation.spawnX, spawnLocation.spawnY - 2, spawnLocation.spawnZ)),
            Vec3.ZERO,
            spawnLocation.yRot,
            spawnLocation.xRot,
            new TeleportTransition.PostTeleportTransition() {
                @Override
                public void onTransition(Entity entity) {
                    System.out.println("this is never called ):");
                }
            });
    }
    /**
     * Cancellable at HEAD: when the server's data is MinigameData, its maxPlayers is returned and
     * vanilla is skipped. Null or other data falls through to the vanilla value.
     */
    @Inject(method = "getMaxPlayers", at = @At("HEAD"), cancellable = true)
    private void mm$maxPlayers(CallbackInfoReturnable<Integer> cir) {
        if (((MinecraftServerExtension) server).mm$getData() instanceof MinigameData data) {
            cir.setReturnValue(data.maxPlayers());
        }
    }

    /**
     * Runs before the player is placed, and only on minigame servers with data. Offline minigames
     * attach no info. Online ones fetch it through Minimega.getPlayerInfo in a client environment,
     * where a null result aborts the join. In any other environment, a record holding just the
     * UUID and an empty Optional is attached instead.
     */
    @Inject(method = "placeNewPlayer", at = @At("HEAD"))
    private void fetchMatchmakingInfo(Connection connection, ServerPlayer serverPlayer, CommonListenerCookie commonListenerCookie, CallbackInfo ci) {
        if (!Minimega.isMinigameServer(server)) return;

        MinecraftServerExtension serverExtension = (MinecraftServerExtension) server;
        MinigameData minigameData = serverExtension.mm$getData();
        if (minigameData == null) return;
        if (minigameData.online()) {
            S2CPlayerInfoObj s2CPlayerInfoObj;
            if (ModLoader.getInstance().getEnvironment() == Environment.CLIENT) {
                s2CPlayerInfoObj = Minimega.getPlayerInfo.apply(serverPlayer.getUUID());
                if (s2CPlayerInfoObj == null) {
                    throw new UnableToJoinWorldException("Failed to fetch player information from the matchmaking server!");
                }
            } else s2CPlayerInfoObj = new S2CPlayerInfoObj(serverPlayer.getUUID(), Optional.empty());

            ((PlayerExtension) serverPlayer).mm$setMatchmakingServerInfo(s2CPlayerInfoObj);
        }
    }

    /**
     * Every system broadcast is passed to the Discord handler, tagged SYSTEM, before vanilla sends
     * it. The bypassHiddenChat flag plays no part.
     */
    @Inject(method = "broadcastSystemMessage(Lnet/minecraft/network/chat/Component;Z)V", at = @At("HEAD"))
    private void sendSystemMessage(Component component, boolean bypassHiddenChat, CallbackInfo ci) {
        Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.SYSTEM, component);
    }

    /**
     * Player chat is relayed tagged NEUTRAL, decorated by its chat type so the text matches what
     * players see. The filter predicate and sender are ignored.
     */
    @Inject(method = "broadcastChatMessage(Lnet/minecraft/network/chat/PlayerChatMessage;Ljava/util/function/Predicate;Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/network/chat/ChatType$Bound;)V", at = @At("HEAD"))
    private void broadcastChatMessage(PlayerChatMessage playerChatMessage, Predicate<ServerPlayer> predicate, @Nullable ServerPlayer serverPlayer, ChatType.Bound bound, CallbackInfo ci) {
        Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.NEUTRAL, bound.decorate(playerChatMessage.decoratedContent()));
    }

    /**
     * On minigame servers, saved player data is never loaded, so each joining player starts with
     * no stored state. Other servers call the original loader unchanged.
     */
    @WrapMethod(method = "loadPlayerData")
    Optional<CompoundTag> loadPlayerData(NameAndId nameAndId, Operation<Optional<CompoundTag>> original) {
        if (!Minimega.isMinigameServer(server)) return original.call(nameAndId);
        return Optional.empty();
    }
}
