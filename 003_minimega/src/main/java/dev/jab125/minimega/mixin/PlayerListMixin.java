/*
 * Hooks the server's player list so that respawning and joining follow the minigame rules of the
 * level involved. During respawn, a head injection stores the starting level under the shared key
 * "sl". Three wrappers around the respawn-position lookup read that level, and the one whose
 * controller is present builds the teleport target and raises its own shared flag. A matching
 * injection at the later teleport call checks that flag before resetting the replacement player.
 * During a join, matchmaking info is fetched first, saved player data is skipped on minigame
 * servers, and the setServerLevel wrapper picks the level from the player's joining choice or from
 * a search; broadcasts are also relayed to Discord and the player cap follows the server's
 * minigame data.
 */
package dev.jab125.minimega.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;
import com.mojang.authlib.GameProfile;

import dev.jab125.minimega.IDiscordHandler;
import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.extension.MinecraftServerExtension;
import dev.jab125.minimega.extension.PlayerExtension;
import dev.jab125.minimega.networking.C2SJoiningChoicePayload;
import dev.jab125.minimega.networking.S2CStatusPayload;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.UnableToJoinWorldException;
import dev.jab125.minimega.util.controller.MinigamesController;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_11368;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2535;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3902;
import net.minecraft.class_5454;
import net.minecraft.class_7471;
import net.minecraft.class_8791;
import net.minecraft.class_8792;
import net.minecraft.class_8942;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3324.class)
public class PlayerListMixin {

    /**
     * Server that owns this player list; the minigame-server checks, the server minigame data
     * reads and all three level searches go through it.
     */
    @Shadow @Final private MinecraftServer field_14360;

    /**
     * Runs first in respawn and captures the level the old player is in at that moment, so the
     * three position wrappers below can look up that level's controllers through the shared "sl"
     * key.
     */
    @Inject(method = "respawn", at = @At("HEAD"))
    void re(class_3222 serverPlayer, boolean keepEverything, class_1297.class_5529 reason, CallbackInfoReturnable<class_3222> cir, @Share("sl")LocalRef<class_3218> level) {
        level.set(serverPlayer.method_51469());
    }

    /**
     * Wraps the creation of the replacement player during respawn and copies the old player's
     * matchmaking server info onto it, so the info fetched at join time survives each respawn.
     */
    @WrapOperation(method = "respawn", at = @At(value = "NEW", target = "(Lnet/minecraft/server/MinecraftServer;Lnet/minecraft/server/level/ServerLevel;Lcom/mojang/authlib/GameProfile;Lnet/minecraft/server/level/ClientInformation;)Lnet/minecraft/server/level/ServerPlayer;"))
    class_3222 resZ(MinecraftServer minecraftServer, class_3218 serverLevel, GameProfile gameProfile, class_8791 clientInformation, Operation<class_3222> original, @Local(argsOnly = true) class_3222 oldServerPlayer) {
        var newServerPlayer = original.call(minecraftServer, serverLevel, gameProfile, clientInformation);

        ((PlayerExtension) newServerPlayer).mm$setMatchmakingServerInfo(((PlayerExtension) oldServerPlayer).mm$getMatchmakingServerInfo());

        return newServerPlayer;
    }

    @WrapOperation(method = "respawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;findRespawnPositionAndUseSpawnBlock(ZLnet/minecraft/world/level/portal/TeleportTransition$PostTeleportTransition;)Lnet/minecraft/world/level/portal/TeleportTransition;"))
    class_5454 rje(class_3222 instance, boolean bl, class_5454.class_9823 postTeleportTransition, Operation<class_5454> original, @Share("sl") LocalRef<class_3218> level, @Share("wedoingthis")LocalBooleanRef ref) {
        // The level captured at the head of respawn decides the outcome; a null glide controller
        // means the lookup passes on through original, reaching any other wrapper of this call or
        // the vanilla method.
        var glide = MinigamesController.getMinigameController(level.get()).getController(Minigame.GLIDE);
        if (glide == null) return original.call(instance, bl, postTeleportTransition);
        var extension = ((EntityExtension) instance);
        int checkpointId = extension.mm$respawnCheckpoont();
        // Loads the score ring snapshot kept for this player's UUID before the respawn position is
        // chosen.
        glide.getScoreRingTracker().loadSnapshot(instance.method_5667());
        class_2338 initialSpawnPoint;
        float xRot, yRot;
        // A negative id selects the cached initial spawn and rotation; any other id is matched
        // against the checkpoints, e.g. id 2 selects the first checkpoint whose id field is 2.
        if (checkpointId < 0) {
            var cache = glide.getCache();
            initialSpawnPoint = cache.getInitialSpawnPoint();
            xRot = cache.getXRot();
            yRot = cache.getYRot();
        } else {
            // orElseThrow raises NoSuchElementException when no checkpoint has this id or the
            // checkpoint has no updatePlayer data, which fails the whole respawn.
            var checkpoint = (glide.getCheckpoints().stream()).filter(a -> a.id == checkpointId).findFirst().orElseThrow();
            var updatePlayer = checkpoint.updatePlayer.orElseThrow();
            initialSpawnPoint = class_2338.method_49637(updatePlayer.spawnX, updatePlayer.spawnY, updatePlayer.spawnZ);
            // Rotations are cast to float because the transition constructor takes floats.
            xRot = (float) updatePlayer.xRot;
            yRot = (float) updatePlayer.yRot;
        }
        // Tells the move hook at the later teleport call to copy checkpoint state and hand out the
        // elytra.
        ref.set(true);
        // Replaces the vanilla lookup result with a transition into the same level; the
        // constructor takes yRot before xRot, matching the local names.
        return new class_5454(level.get(), initialSpawnPoint.method_61082(), class_243.field_1353, yRot, xRot, class_5454.field_52245);
    }

    /**
     * Same pattern for lobby levels, with spawn and rotation from the lobby controller. All three
     * wrappers target one call, and a wrapper that finds its controller returns without calling
     * original, so any wrappers nested inside it are skipped for that respawn.
     */
    @WrapOperation(method = "respawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;findRespawnPositionAndUseSpawnBlock(ZLnet/minecraft/world/level/portal/TeleportTransition$PostTeleportTransition;)Lnet/minecraft/world/level/portal/TeleportTransition;"))
    class_5454 rjeLobby(class_3222 instance, boolean bl, class_5454.class_9823 postTeleportTransition, Operation<class_5454> original, @Share("sl") LocalRef<class_3218> level, @Share("wedoingthislobby")LocalBooleanRef ref) {
        var lobby = MinigamesController.getMinigameController(level.get()).getController(Minigame.LOBBY);
        if (lobby == null) return original.call(instance, bl, postTeleportTransition);
        var extension = ((EntityExtension) instance);
        float xRot = lobby.xRot();
        float yRot = lobby.yRot();
        class_2338 initialSpawnPoint = new class_2338(lobby.spawnPos());
        ref.set(true);
        instance.method_64398(class_2561.method_43470("how"));
        return new class_5454(level.get(), initialSpawnPoint.method_61082(), class_243.field_1353, yRot, xRot, class_5454.field_52245);
    }

    /**
     * Fistfight levels use the controller's fixed spawn and rotation, and also set the game mode
     * on the player the lookup is called on; the inventory reset happens later in moveFistfight.
     */
    @WrapOperation(method = "respawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;findRespawnPositionAndUseSpawnBlock(ZLnet/minecraft/world/level/portal/TeleportTransition$PostTeleportTransition;)Lnet/minecraft/world/level/portal/TeleportTransition;"))
    class_5454 rjeFistfight(class_3222 instance, boolean bl, class_5454.class_9823 postTeleportTransition, Operation<class_5454> original, @Share("sl") LocalRef<class_3218> level, @Share("wedoingthisfistfight")LocalBooleanRef ref) {
        var fistfight = MinigamesController.getMinigameController(level.get()).getController(Minigame.FISTFIGHT);
        if (fistfight == null) return original.call(instance, bl, postTeleportTransition);
        var extension = ((EntityExtension) instance);
        float xRot = fistfight.xRot();
        float yRot = fistfight.yRot();
        class_2338 initialSpawnPoint = new class_2338(fistfight.spawnPos());
        ref.set(true);
        instance.method_7336(class_1934.field_9219);
        return new class_5454(level.get(), initialSpawnPoint.method_61082(), class_243.field_1353, yRot, xRot, class_5454.field_52245);
    }

    @Inject(method = "respawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;teleport(DDDFF)V"))
    void moveLobby(class_3222 serverPlayer, boolean keepEverything, class_1297.class_5529 reason, CallbackInfoReturnable<class_3222> cir, @Local(ordinal = 1) class_3222 newServerPlayer, @Share("wedoingthislobby") LocalBooleanRef ref) {
        if (ref.get()) {
            newServerPlayer.method_31548().method_5448();
        }
    }

    /**
     * Same as moveLobby, guarded by the flag that rjeFistfight sets.
     */
    @Inject(method = "respawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;teleport(DDDFF)V"))
    void moveFistfight(class_3222 serverPlayer, boolean keepEverything, class_1297.class_5529 reason, CallbackInfoReturnable<class_3222> cir, @Local(ordinal = 1) class_3222 newServerPlayer, @Share("wedoingthisfistfight") LocalBooleanRef ref) {
        if (ref.get()) {
            newServerPlayer.method_31548().method_5448();
        }
    }

    /**
     * Glide respawns: state is read from serverPlayer, the old object, and written to
     * newServerPlayer; the flag is only true when rje built the transition.
     */
    @Inject(method = "respawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;teleport(DDDFF)V"))
    void move(class_3222 serverPlayer, boolean keepEverything, class_1297.class_5529 reason, CallbackInfoReturnable<class_3222> cir, @Local(ordinal = 1) class_3222 newServerPlayer, @Share("wedoingthis") LocalBooleanRef ref) {
        if (ref.get()) {

            var extension = ((EntityExtension) serverPlayer);
            var extension2 = ((EntityExtension) newServerPlayer);
            extension2.mm$clearPrevAABB();
            // Both the current and the respawn checkpoint of the new player are set to the old
            // respawn checkpoint, so rje picks the same checkpoint on the next death.
            int checkpointId = extension.mm$respawnCheckpoont();
            extension2.mm$checkpoint(checkpointId);
            extension2.mm$respawnCheckpoint(checkpointId);
            extension2.mm$setColorId(extension.mm$getColorId());

            // clear the inventory and put a cursed elytra into the chest slot
            newServerPlayer.method_31548().method_5448();
            var elytra = class_1802.field_8833.method_7854();
            // Each enchantment lookup throws if the server's registry lacks it; both are applied
            // at level 1.
            elytra.method_7978(serverPlayer.method_5682().method_30611().method_58561(class_1893.field_9113).orElseThrow(), 1);
            elytra.method_7978(serverPlayer.method_5682().method_30611().method_58561(class_1893.field_9109).orElseThrow(), 1);

            elytra.method_57379(class_9334.field_49630, class_3902.field_17274);
            elytra.method_57379(class_9334.field_49641, false);

            // Finds the inventory index mapped to equipment slot class_1304.field_6174 by scanning
            // class_1661.field_56551; orElseThrow fails if no entry maps to it.
            newServerPlayer.method_31548().method_5447(class_1661.field_56551.int2ObjectEntrySet().stream().filter(a -> a.getValue() == class_1304.field_6174).map(Int2ObjectMap.Entry::getIntKey).findFirst().orElseThrow(), elytra);
            newServerPlayer.method_23669();
        }
    }

    /**
     * After a join finishes, a player placed in a glide level is sent a GLIDE_HEALTH_UPDATE status
     * with value 3 over their connection.
     */
    @Inject(method = "placeNewPlayer", at = @At("RETURN"))
    void placeNewPlayer(class_2535 connection, class_3222 serverPlayer, class_8792 commonListenerCookie, CallbackInfo ci, @Share("wedoingthis") LocalBooleanRef ref) {
        if (MinigamesController.getMinigameController(serverPlayer.method_51469()).getController(Minigame.GLIDE) != null) {
            connection.method_10743(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.GLIDE_HEALTH_UPDATE, 3)));
        }
    }

    @Inject(method = "placeNewPlayer", at = @At("HEAD"))
    void placeNewPlayer(class_2535 connection, class_3222 serverPlayer, class_8792 commonListenerCookie, CallbackInfo ci) {
    }


    /**
     * On a minigame server the stored-data load is replaced with an empty result, so nothing saved
     * for the player is applied during the join.
     */
    @WrapOperation(method = "placeNewPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/players/PlayerList;load(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/util/ProblemReporter;)Ljava/util/Optional;"))
    Optional<class_11368> rejectExistingData(class_3324 instance, class_3222 serverPlayer, class_8942 problemReporter, Operation<Optional<class_11368>> original) {
        if (isMinigameServer()) {
            return Optional.empty();
        }
        return original.call(instance, serverPlayer, problemReporter);
    }

    /**
     * Wraps each Optional.flatMap call in placeNewPlayer; on minigame servers its result becomes
     * the key of the level the player already holds, bypassing any dimension read from saved data.
     */
    @WrapOperation(method = "placeNewPlayer", at = @At(value = "INVOKE", target = "Ljava/util/Optional;flatMap(Ljava/util/function/Function;)Ljava/util/Optional;"))
    Optional rejectExistingData(Optional instance, Function function, Operation<Optional> original, @Local(argsOnly = true) class_3222 player) {
        if (isMinigameServer()) {
            var levelResourceKey = ((class_3218) player.method_51469()).method_27983();
            return Optional.of(levelResourceKey);
        }
        return original.call(instance, function);
    }

    @Inject(method = "placeNewPlayer", at = @At("RETURN"))
    void rejectExistingData(class_2535 connection, class_3222 serverPlayer, class_8792 commonListenerCookie, CallbackInfo ci) {
        if (!isMinigameServer()) {
            if (Minimega.isDedicatedServer()) {
            }

        }
    }

    /**
     * Shared check behind the join, load, positioning and lobby branches of this mixin.
     */
    @Unique
    private boolean isMinigameServer() {
        return Minimega.isMinigameServer(field_14360);
    }

    /**
     * Runs at the start of placeNewPlayer, before any level is chosen. Matchmaking info is fetched
     * by UUID only when the server's minigame data exists and is online; a null result throws
     * UnableToJoinWorldException, so the player is not placed.
     */
    @Inject(method = "placeNewPlayer", at = @At("HEAD"))
    private void pl(class_2535 connection, class_3222 serverPlayer, class_8792 commonListenerCookie, CallbackInfo ci) {
        if (!isMinigameServer()) return;
        MinecraftServerExtension serverExtension = ((MinecraftServerExtension) field_14360);
        var minigameData = serverExtension.mm$getData();
        if (minigameData == null) return;
        if (minigameData.online()) {
            var s2CPlayerInfoObj = Minimega.getPlayerInfo.apply(serverPlayer.method_5667());
            if (s2CPlayerInfoObj == null) throw new UnableToJoinWorldException("Failed to fetch player information from the matchmaking server!");
            ((PlayerExtension) serverPlayer).mm$setMatchmakingServerInfo(s2CPlayerInfoObj);
        }
    }

    @WrapOperation(method = "placeNewPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;setServerLevel(Lnet/minecraft/server/level/ServerLevel;)V"))
    void r(class_3222 instance, class_3218 serverLevel, Operation<Void> original, @Local(argsOnly = true) class_3222 player, @Local(ordinal = 1) LocalRef<class_3218> level) {
        var profile = player.method_7334();
        if (isMinigameServer()) {
            var data = ((PlayerExtension) player).mm$getMinigameData();
            // Players allowed to send a joining choice can create, join a public lobby or join a
            // friend; anyone else goes through the general search.
            if (Minimega.shouldAcceptChoices(field_14360, profile)) {
                var joinType = C2SJoiningChoicePayload.joinTypeFromEither(data);
                if (joinType == C2SJoiningChoicePayload.JoinType.CREATE) {
                    var minigameData = C2SJoiningChoicePayload.<MinigameData>getData(data);
                    // Only the singleplayer owner creating an online game changes server state:
                    // scheduleWWW runs and the server data is replaced, which makes pl fetch
                    // matchmaking info for later joiners and changes getMaxPlayers.
                    if (minigameData.online() && Minimega.isSingleplayerOwner.apply(field_14360, profile)) {
                        Minimega.scheduleWWW();
                        ((MinecraftServerExtension) field_14360).mm$setData(minigameData);
                    }
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, class_2561.method_43470(profile.getName() + " has created a new " + minigameData.minigame().getName() + " lobby."));
                    // A create choice always builds a fresh level and announces it, whether or not
                    // the server data was updated above.
                    var lobbyWithMinigame = Minimega.createLobbyWithMinigame(field_14360, (minigameData));
                    level.set(lobbyWithMinigame);
                    original.call(instance, lobbyWithMinigame);
                } else if (joinType == C2SJoiningChoicePayload.JoinType.PUBLIC) {
                    var minigame = C2SJoiningChoicePayload.<Minigame<?>>getData(data);
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, class_2561.method_43470(profile.getName() + " has attempted to join a public " + minigame.getName() + " lobby."));
                    // Throws UnableToJoinWorldException when neither pass of the search finds a
                    // level.
                    var serverLevel1 = (searchForLobbyWithMinigame(minigame));
                    level.set(serverLevel1);
                    original.call(instance, serverLevel1);
                } else if (joinType == C2SJoiningChoicePayload.JoinType.FRIEND) {
                    var friendData = C2SJoiningChoicePayload.<C2SJoiningChoicePayload.FriendData>getData(data);
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, class_2561.method_43470(profile.getName() + " has attempted to join a private " + friendData.minigame().getName() + " lobby."));
                    // Friend joins have no fallback, so a missing friend ends the join with an
                    // exception.
                    var serverLevel1 = (searchForLobbyWithFriendAndMinigame(friendData));
                    level.set(serverLevel1);
                    original.call(instance, serverLevel1);
                }
            } else {
                // Without a choice, the player is sent to any joinable lobby or running game.
                var serverLevel1 = (searchForLobby());
                level.set(serverLevel1);
                original.call(instance, serverLevel1);
            }
        } else {
            // Non-minigame servers keep the level vanilla code chose.
            original.call(instance, serverLevel);
        }
    }

    /**
     * Two passes over all server levels, returning the first match in iteration order. The first
     * pass looks for a lobby that accepts players, already has players and whose lobby controller
     * points at an actual minigame. The second looks for any level running an actual minigame with
     * room and players. Levels without players never match either pass.
     */
    private class_3218 searchForLobby() {
        for (class_3218 level : field_14360.method_3738()) {
            var minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.isLobby() && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers() && minigameController.getController(Minigame.LOBBY).getMinigameData().minigame().isActualMinigame()) return level;
        }
        Minimega.LOGGER.error("Couldn't find any lobbies!, joining an existing game...");
        for (class_3218 level : field_14360.method_3738()) {
            var minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.getActiveMinigame().isActualMinigame() && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers()) return level;
        }
        Minimega.LOGGER.error("Still couldn't find any public lobby or in progress game!");
        throw new UnableToJoinWorldException("No suitable game can be found to join.");
    }

    /**
     * Same two passes as searchForLobby, but minigames are compared by reference with ==, e.g. a
     * lobby set to Minigame.GLIDE matches only when data is that same instance.
     */
    private class_3218 searchForLobbyWithMinigame(Minigame<?> data) {
        for (class_3218 level : field_14360.method_3738()) {
            var controller = MinigamesController.getMinigameController(level);
            if (controller.isLobby() && controller.canAcceptNewPlayers() && controller.hasPlayers() && controller.getController(Minigame.LOBBY).getMinigameData().minigame() == data) return level;
        }
        Minimega.LOGGER.error("Couldn't find a public lobby for {}!, joining an existing game...", data);
        for (class_3218 level : field_14360.method_3738()) {
            var minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.getActiveMinigame() == data && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers()) return level;
        }
        Minimega.LOGGER.error("Still couldn't find any public lobby or in progress game with {}!", data);
        throw new UnableToJoinWorldException("No suitable game can be found for you to join.\nTry creating a game for others to join instead.");
    }

    /**
     * A level matches when it has minigame data, accepts players, runs the same minigame and
     * currently holds a player whose UUID equals the friend's. The null check runs first, so the
     * later getMinigameData call never returns null at that point.
     */
    private class_3218 searchForLobbyWithFriendAndMinigame(C2SJoiningChoicePayload.FriendData data) {
        for (class_3218 level : field_14360.method_3738()) {
            var controller = MinigamesController.getMinigameController(level);
            if (controller.getMinigameData() != null && controller.canAcceptNewPlayers() && controller.getMinigameData().minigame() == data.minigame() && Arrays.stream(controller.getPlayersFor(level)).anyMatch(a -> a.method_5667().equals(data.friendUUID()))) return level;
        }
        throw new UnableToJoinWorldException("Couldn't find a game with " + data);
    }

    /**
     * Each broadcast system message is relayed to Discord tagged SYSTEM before the game itself
     * sends it.
     */
    @Inject(method = "broadcastSystemMessage(Lnet/minecraft/network/chat/Component;Z)V", at = @At("HEAD"))
    private void sendSystemMessage(class_2561 component, boolean isSystem, CallbackInfo ci) {
        Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.SYSTEM, component);
    }

    /**
     * Relays the chat message decorated by its bound chat type, tagged NEUTRAL.
     */
    @Inject(method = "broadcastChatMessage(Lnet/minecraft/network/chat/PlayerChatMessage;Ljava/util/function/Predicate;Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/network/chat/ChatType$Bound;)V", at = @At("HEAD"))
    private void broadcastChatMessage(class_7471 playerChatMessage, Predicate<class_3222> predicate, @Nullable class_3222 serverPlayer, class_2556.class_7602 bound, CallbackInfo ci) {
        Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.NEUTRAL, bound.method_44837(playerChatMessage.method_46291()));
    }

    /**
     * Replaces the player cap with the maxPlayers of the server's MinigameData; when the data is
     * null the instanceof test fails and the vanilla value stands.
     */
    @Inject(method = "getMaxPlayers", at = @At("HEAD"), cancellable = true)
    private void mm$maxPlayers(CallbackInfoReturnable<Integer> cir) {
        if (((MinecraftServerExtension)field_14360).mm$getData() instanceof MinigameData data) cir.setReturnValue(data.maxPlayers());
    }

    /**
     * In a lobby level on a minigame server, each Optional.isEmpty call in placeNewPlayer reports
     * true whatever the optional holds; elsewhere the real result is kept.
     */
    @WrapOperation(method = "placeNewPlayer", at = @At(value = "INVOKE", target = "Ljava/util/Optional;isEmpty()Z"))
    boolean rca(Optional instance, Operation<Boolean> original, @Local(argsOnly = true) class_3222 player) {
        if (isMinigameServer() && MinigamesController.getMinigameController(((class_3218) player.method_51469())).getActiveMinigame() == Minigame.LOBBY) return true;
        return original.call(instance);
    }

    /**
     * For lobby levels the initial positioning is handed to the lobby controller. If LOBBY is
     * active but no lobby controller exists, an error is logged and the player is not positioned
     * at all.
     */
    @WrapOperation(method = "placeNewPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;snapTo(Lnet/minecraft/world/phys/Vec3;FF)V"))
    private void serverPlayer(class_3222 instance, class_243 vec3, float yRot, float xRot, Operation<Void> original) {
        if (isMinigameServer() && MinigamesController.getMinigameController(((class_3218) instance.method_51469())).getActiveMinigame() == Minigame.LOBBY) {
            var controller = MinigamesController.getMinigameController(((class_3218) instance.method_51469())).getController(Minigame.LOBBY);
            if (controller == null) {
                Minimega.LOGGER.error("no lobby?");
                return;
            }
            controller.sendToLobbyInitial(instance.method_56673(), instance);
        } else {
            original.call(instance, vec3, yRot, xRot);
        }
    }

}
