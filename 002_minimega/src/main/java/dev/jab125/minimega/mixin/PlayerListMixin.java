/*
 * Hooks the server's player list so that a minigame server places, respawns and caps players
 * according to minigame state. At login, the wrapped overworld() lookup in getPlayerForLogin picks
 * a level from the client's join choice. For an online minigame, a RETURN hook then attaches
 * matchmaking info fetched by profile id, and placeNewPlayer ignores saved data and keeps the
 * chosen level. During respawn, the dying player's level is stored at HEAD in the shared "sl"
 * slot. Three chained wrappers on the spawn-position call pick a glide, lobby or fistfight spawn,
 * each raising its own shared flag that a hook before the teleport reads. Chat and system
 * broadcasts are also relayed to the Discord handler.
 */
package dev.jab125.minimega.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalBooleanRef;
import com.llamalad7.mixinextras.sugar.ref.LocalRef;
import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.IDiscordHandler;
import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.extension.ClientInformationExtension;
import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.extension.MinecraftServerExtension;
import dev.jab125.minimega.extension.PlayerExtension;
import dev.jab125.minimega.networking.C2SJoiningChoicePayload;
import dev.jab125.minimega.networking.S2CStatusPayload;
import dev.jab125.minimega.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.UnableToJoinWorldException;
import dev.jab125.minimega.util.controller.MinigamesController;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2535;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_3902;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_7471;
import net.minecraft.class_8791;
import net.minecraft.class_8792;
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

@SuppressWarnings({"unchecked", "rawtypes"})
@Mixin(class_3324.class)
public class PlayerListMixin {

    // Server owning this player list; every minigame check, level search and data lookup in this
    // class reads it.
    @Shadow
    @Final
    private MinecraftServer field_14360;

    // Runs first in respawn and stores the dying player's level in the shared "sl" slot, which the
    // three spawn wrappers read to find that level's minigame controllers and to build the
    // transition into the same level.
    @Inject(method = "respawn", at = @At("HEAD"))
    void re(class_3222 serverPlayer, boolean keepAllPlayerData, class_1297.class_5529 removalReason, CallbackInfoReturnable<class_3222> cir, @Share("sl")LocalRef<class_3218> level) {
        level.set(serverPlayer.method_51469());
    }


    // Wraps construction of the replacement player in respawn so the matchmaking info attached at
    // login is carried from the old instance to the new one.
    @WrapOperation(
            method = "respawn",
            at = @At(
                    value = "NEW",
                    target = "(Lnet/minecraft/server/MinecraftServer;Lnet/minecraft/server/level/ServerLevel;Lcom/mojang/authlib/GameProfile;Lnet/minecraft/server/level/ClientInformation;)Lnet/minecraft/server/level/ServerPlayer;"
            )
    )
    class_3222 resZ(MinecraftServer minecraftServer, class_3218 serverLevel, GameProfile gameProfile, class_8791 clientInformation, Operation<class_3222> original, @Local(argsOnly = true)class_3222 oldServerPlayer) {
        class_3222 newServerPlayer = original.call(minecraftServer, serverLevel, gameProfile, clientInformation);
        ((PlayerExtension)newServerPlayer).mm$setMatchmakingServerInfo(((PlayerExtension)oldServerPlayer).mm$getMatchmakingServerInfo());
        return newServerPlayer;
    }

    // All three wrappers below target the same spawn-position call, so they chain: each calls
    // original, meaning the next wrapper or the vanilla lookup, when its controller is absent;
    // otherwise it returns its own transition and sets its own shared flag, which the matching
    // pre-teleport hook checks.
    @WrapOperation(
            method = "respawn",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;findRespawnPositionAndUseSpawnBlock(ZLnet/minecraft/world/level/portal/TeleportTransition$PostTeleportTransition;)Lnet/minecraft/world/level/portal/TeleportTransition;"
            )
    )
    class_5454 rje(class_3222 instance, boolean alive, class_5454.class_9823 postTeleportTransition, Operation<class_5454> original, @Share("sl")LocalRef<class_3218> level, @Share("wedoingthis") LocalBooleanRef ref) {
        // in a glide level, respawn at the last respawn checkpoint, or at the initial spawn point if there is none
        var glide = MinigamesController.getMinigameController(level.get()).getController(Minigame.GLIDE);
        // Levels without a glide controller fall through untouched and leave the "wedoingthis"
        // flag false, so move() does nothing for them.
        if (glide == null) return original.call(instance, alive, postTeleportTransition);
        var e = (EntityExtension) instance;
        float xRot;
        float yRot;
        class_2338 vec3;
        // A negative id means no respawn checkpoint was reached. For example, -1 uses the cached
        // initial spawn and rotation, while 3 searches the checkpoint list for id 3.
        int checkpointId = e.mm$respawnCheckpoont();
        if (checkpointId < 0) {
            var cache = glide.getCache();
            vec3 = cache.getInitialSpawnPoint();
            xRot = cache.getXRot();
            yRot = cache.getYRot();
        } else {
            // orElseThrow makes respawn fail with NoSuchElementException if no checkpoint carries
            // the stored id or if that checkpoint has no player update.
            var checkpoint = glide.getCheckpoints().stream().filter(c -> c.id == checkpointId).findFirst().orElseThrow();
            var updatePlayer = checkpoint.updatePlayer.orElseThrow();
            vec3 = class_2338.method_49637(updatePlayer.spawnX, updatePlayer.spawnY, updatePlayer.spawnZ);
            xRot = (float) updatePlayer.xRot;
            yRot = (float) updatePlayer.yRot;
        }
        // Signals move(), which runs later in respawn before the teleport, to copy glide state
        // onto the new player.
        ref.set(true);
        // Builds the transition into the stored level with zero velocity; the constructor takes
        // yaw before pitch, hence yRot then xRot.
        return new class_5454(level.get(), vec3.method_61082(), class_243.field_1353, yRot, xRot, class_5454.field_52245);
    }

    // Same shape as the glide wrapper, but it spawns at the lobby controller's position and
    // rotation and raises the flag read by moveLobby.
    @WrapOperation(
            method = "respawn",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;findRespawnPositionAndUseSpawnBlock(ZLnet/minecraft/world/level/portal/TeleportTransition$PostTeleportTransition;)Lnet/minecraft/world/level/portal/TeleportTransition;"
            )
    )
    class_5454 rjeLobby(class_3222 instance, boolean alive, class_5454.class_9823 postTeleportTransition, Operation<class_5454> original, @Share("sl")LocalRef<class_3218> level, @Share("wedoingthislobby") LocalBooleanRef ref) {
        // in a lobby level, respawn at the lobby's spawn position
        var lobby = MinigamesController.getMinigameController(level.get()).getController(Minigame.LOBBY);
        if (lobby == null) return original.call(instance, alive, postTeleportTransition);
        var e = (EntityExtension) instance;
        float xRot = lobby.xRot();
        float yRot = lobby.yRot();
        class_2338 vec3;
        // Copies the controller's spawn position into a new block position before converting it to
        // the target point.
        vec3 = new class_2338(lobby.spawnPos());
        ref.set(true);
        instance.method_64398(class_2561.method_43470("how"));
        return new class_5454(level.get(), vec3.method_61082(), class_243.field_1353, yRot, xRot, class_5454.field_52245);
    }

    // Same shape as the lobby wrapper, for fistfight controllers. It also sets the game mode to
    // class_1934.field_9219 on the player the spawn lookup was called on, before returning the
    // transition.
    @WrapOperation(
            method = "respawn",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;findRespawnPositionAndUseSpawnBlock(ZLnet/minecraft/world/level/portal/TeleportTransition$PostTeleportTransition;)Lnet/minecraft/world/level/portal/TeleportTransition;"
            )
    )
    class_5454 rjeFistfight(class_3222 instance, boolean alive, class_5454.class_9823 postTeleportTransition, Operation<class_5454> original, @Share("sl")LocalRef<class_3218> level, @Share("wedoingthisfistfight") LocalBooleanRef ref) {
        // in a fistfight level, respawn at the arena's spawn position
        var lobby = MinigamesController.getMinigameController(level.get()).getController(Minigame.FISTFIGHT);
        if (lobby == null) return original.call(instance, alive, postTeleportTransition);
        var e = (EntityExtension) instance;
        float xRot = lobby.xRot();
        float yRot = lobby.yRot();
        class_2338 vec3;
        vec3 = new class_2338(lobby.spawnPos());
        ref.set(true);
        instance.method_7336(class_1934.field_9219);
        return new class_5454(level.get(), vec3.method_61082(), class_243.field_1353, yRot, xRot, class_5454.field_52245);
    }

    // Runs just before the respawned player is teleported, and only when rjeLobby supplied the
    // spawn; it then clears the new player's inventory.
    @Inject(
            method = "respawn",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;teleport(DDDFF)V"
            )
    )
    void moveLobby(class_3222 serverPlayer, boolean alive, class_1297.class_5529 removalReason, CallbackInfoReturnable<class_3222> cir, @Local(ordinal = 1)class_3222 newServerPlayer, @Share("wedoingthislobby")LocalBooleanRef ref) {
        if (!ref.get()) return;
        newServerPlayer.method_31548().method_5448();
    }

    // Fistfight counterpart of moveLobby, gated by the flag that rjeFistfight sets: it clears the
    // new player's inventory only after a fistfight spawn.
    @Inject(
            method = "respawn",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;teleport(DDDFF)V"
            )
    )
    void moveFistfight(class_3222 serverPlayer, boolean alive, class_1297.class_5529 removalReason, CallbackInfoReturnable<class_3222> cir, @Local(ordinal = 1)class_3222 newServerPlayer, @Share("wedoingthisfistfight")LocalBooleanRef ref) {
        if (!ref.get()) return;
        newServerPlayer.method_31548().method_5448();
    }

    // Only after a glide respawn: it copies progress from the old player to the new one and
    // re-equips a freshly built item in the slot chosen below.
    @Inject(
            method = "respawn",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;teleport(DDDFF)V"
            )
    )
    void move(class_3222 serverPlayer, boolean alive, class_1297.class_5529 removalReason, CallbackInfoReturnable<class_3222> cir, @Local(ordinal = 1)class_3222 newServerPlayer, @Share("wedoingthis")LocalBooleanRef ref) {
        if (!ref.get()) return;
        EntityExtension oldExtension = ((EntityExtension)serverPlayer);
        EntityExtension newExtension = ((EntityExtension)newServerPlayer);
        newExtension.mm$clearPrevAABB();
        // The old respawn checkpoint becomes both the current and the respawn checkpoint, so the
        // next death again resolves through rje to the same point.
        int checkpoint = oldExtension.mm$respawnCheckpoont();
        newExtension.mm$checkpoint(checkpoint);
        newExtension.mm$respawnCheckpoint(checkpoint);
        newExtension.mm$setColorId(oldExtension.mm$getColorId());
        newServerPlayer.method_31548().method_5448();
        class_1799 stack;
        {
            // Builds the item with two enchantments at level 1, looked up through the server's
            // registry access; orElseThrow aborts respawn if either lookup is empty. The two
            // component values set next are fixed constants.
            stack = class_1802.field_8833.method_7854();
            stack.method_7978(serverPlayer.field_13995.method_30611().method_58561(class_1893.field_9113).orElseThrow(), 1);
            stack.method_7978(serverPlayer.field_13995.method_30611().method_58561(class_1893.field_9109).orElseThrow(), 1);
            stack.method_57379(class_9334.field_49630, class_3902.field_17274);
            stack.method_57379(class_9334.field_49641, false);
            // Picks the first slot index that class_1661.field_56551 maps to equipment slot
            // class_1304.field_6174 and puts the stack there; orElseThrow fails if no index maps
            // to it.
            newServerPlayer.method_31548().method_5447(class_1661.field_56551.int2ObjectEntrySet()
                    .stream().filter(it -> it.getValue() == class_1304.field_6174).map(Int2ObjectMap.Entry::getIntKey).findFirst().orElseThrow(), stack);
        }
        newServerPlayer.method_23669();
    }

    @Inject(
            method = "placeNewPlayer",
            at = @At("RETURN")
    )
    void placeNewPlayer(class_2535 connection, class_3222 serverPlayer, class_8792 commonListenerCookie, CallbackInfo ci, @Share("wedoingthis")LocalBooleanRef ref) {
        if (!ref.get()) return;
        connection.method_10743(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.GLIDE_HEALTH_UPDATE, 3)));
    }

    @Inject(
            method = "placeNewPlayer",
            at = @At("HEAD")
    )
    void placeNewPlayer(class_2535 connection, class_3222 serverPlayer, class_8792 commonListenerCookie, CallbackInfo ci) {
    }

    // On a minigame server the saved player data is never loaded, so every join proceeds with an
    // empty Optional; other servers load normally.
    @WrapOperation(
            method = "placeNewPlayer",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/players/PlayerList;load(Lnet/minecraft/server/level/ServerPlayer;)Ljava/util/Optional;"
            )
    )
    Optional<class_2487> rejectExistingData(class_3324 instance, class_3222 serverPlayer, Operation<Optional<class_2487>> original) {
        if (isMinigameServer()) {
            return Optional.empty();
        }
        return original.call(instance, serverPlayer);
    }

    // The flatMap in placeNewPlayer yields the key of the level to place the player in. On a
    // minigame server that key is replaced by the key of the level the player already holds, which
    // getPlayerForLogin chose through the wrapped overworld() call.
    @WrapOperation(
            method = "placeNewPlayer",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/Optional;flatMap(Ljava/util/function/Function;)Ljava/util/Optional;"
            )
    )
    Optional rejectExistingData(Optional instance, Function mapper, Operation<Optional> original, @Local(argsOnly = true)class_3222 player) {
        if (isMinigameServer()) {
            class_3218 lobby = player.method_51469();
            class_5321<class_1937> levelResourceKey = lobby.method_27983();
            return Optional.of(levelResourceKey);
        }
        return original.call(instance, mapper);
    }

    // Works together with the flatMap wrapper: on a minigame server the player's level is not
    // overwritten, while other servers still apply the vanilla assignment.
    @WrapOperation(
            method = "placeNewPlayer",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerPlayer;setServerLevel(Lnet/minecraft/server/level/ServerLevel;)V"
            )
    )
    void rejectExistingData(class_3222 instance, class_3218 serverLevel, Operation<Void> original) {
        if (isMinigameServer()) {
            // keep the level chosen at login
        } else {
            original.call(instance, serverLevel);
        }
    }

    @Inject(
            method = "placeNewPlayer",
            at = @At("RETURN")
    )
    void rejectExistingData(class_2535 connection, class_3222 serverPlayer, class_8792 commonListenerCookie, CallbackInfo ci) {
        if (!isMinigameServer() && Minimega.isDedicatedServer()) return;
    }

    // Shared gate for every minigame branch in this class, decided by Minimega for the owning
    // server.
    @Unique
    private boolean isMinigameServer() {
        return Minimega.isMinigameServer(this.field_14360);
    }

    // Runs after the login player is built. Only on a minigame server whose data is set and online
    // does it fetch matchmaking info by profile UUID and store it on the player. A null result
    // throws UnableToJoinWorldException and refuses the login. The CREATE branch of r can set that
    // data earlier in this same call.
    @Inject(
            method = "getPlayerForLogin",
            at = @At("RETURN")
    )
    private void pl(GameProfile gameProfile, class_8791 clientInformation, CallbackInfoReturnable<class_3222> cir) {
        if (!isMinigameServer()) return;
        MinecraftServerExtension serverExtension = (MinecraftServerExtension) this.field_14360;
        MinigameData minigameData = serverExtension.mm$getData();
        if (minigameData == null) return;
        if (minigameData.online()) {
            S2CPlayerInfoObj s2CPlayerInfoObj = Minimega.getPlayerInfo.apply(gameProfile.getId());
            if (s2CPlayerInfoObj == null) {
                throw new UnableToJoinWorldException("Failed to fetch player information from the matchmaking server!");
            }
            ((PlayerExtension)cir.getReturnValue()).mm$setMatchmakingServerInfo(s2CPlayerInfoObj);
        }
    }

    // Replaces the default level lookup with the join choice carried in the client information.
    // When Minimega refuses choices for this profile, the player is sent to any public lobby.
    // Otherwise the join type selects creating a new lobby, a public lobby of one minigame, or a
    // friend's game, and each is announced to Discord.
    @WrapOperation(method = "getPlayerForLogin", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/MinecraftServer;overworld()Lnet/minecraft/server/level/ServerLevel;"))
    class_3218 r(MinecraftServer instance, Operation<class_3218> original, @Local(argsOnly = true) class_8791 information, @Local(argsOnly = true) GameProfile profile) {
        if (isMinigameServer()) {
            Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> data = ((ClientInformationExtension)(Object)information).mm$getMinigameData();
            if (!Minimega.shouldAcceptChoices(field_14360, profile)) return searchForLobby();
            C2SJoiningChoicePayload.JoinType joinType = C2SJoiningChoicePayload.joinTypeFromEither(data);
            if (joinType == C2SJoiningChoicePayload.JoinType.CREATE) {
                MinigameData minigameData = (MinigameData) C2SJoiningChoicePayload.getData(data);
                // Only an online game created by the singleplayer owner schedules the online step
                // and records its data on the server, which the pl hook then reads to require
                // matchmaking info.
                if (minigameData.online() && Minimega.isSingleplayerOwner.apply(field_14360, profile)) {
                    Minimega.scheduleWWW();
                    ((MinecraftServerExtension)field_14360).mm$setData(minigameData);
                }
                Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, class_2561.method_43470(profile.getName() + " has created a new " + minigameData.minigame().getName() + " lobby."));
                return Minimega.createLobbyWithMinigame(field_14360, minigameData);
            }
            if (joinType == C2SJoiningChoicePayload.JoinType.PUBLIC) {
                Minigame<?> minigame = (Minigame<?>) C2SJoiningChoicePayload.getData(data);
                Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, class_2561.method_43470(profile.getName() + " has attempted to join a public " + minigame.getName() + " lobby."));
                return searchForLobbyWithMinigame(minigame);
            }
            if (joinType == C2SJoiningChoicePayload.JoinType.FRIEND) {
                C2SJoiningChoicePayload.FriendData friendData = (C2SJoiningChoicePayload.FriendData) C2SJoiningChoicePayload.getData(data);
                Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, class_2561.method_43470(profile.getName() + " has attempted to join a private " + friendData.minigame().getName() + " lobby."));
                return searchForLobbyWithFriendAndMinigame(friendData);
            }
            // any other join type falls back to the default level
        }
        // Non-minigame servers, and join types other than the three handled above, get the vanilla
        // level.
        return original.call(instance);
    }

    // Searches in two passes, in order of preference. First it looks for a populated lobby open to
    // new players whose minigame is an actual minigame, then for any populated, open level already
    // running an actual minigame. Empty levels are never picked, so a server with no players
    // anywhere throws UnableToJoinWorldException.
    private class_3218 searchForLobby() {
        for (class_3218 level : field_14360.method_3738()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.isLobby()) {
                if (minigameController.canAcceptNewPlayers()) {
                    if (minigameController.hasPlayers()) {
                        MinigameData data = minigameController.getController(Minigame.LOBBY).getMinigameData();
                        if (data.minigame().isActualMinigame()) {
                            return level;
                        }
                    }
                }
            }
        }
        Minimega.LOGGER.error("Couldn't find any lobbies!, joining an existing game...");
        // make sure to not go to a non-actual minigame
        // also prefer lobbies over minigames (done earlier)
        for (class_3218 level : field_14360.method_3738()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.getActiveMinigame().isActualMinigame()) {
                if (minigameController.canAcceptNewPlayers()) {
                    if (minigameController.hasPlayers()) {
                        return level;
                    }
                }
            }
        }
        Minimega.LOGGER.error("Still couldn't find any public lobby or in progress game!");
        throw new UnableToJoinWorldException("No suitable game can be found to join.");
    }

    // Uses the same two passes as searchForLobby but matches the requested minigame by identity
    // (==): first a populated open lobby set up for it, then a populated open level already
    // running it. If neither exists, it throws with a hint to create a game.
    private class_3218 searchForLobbyWithMinigame(Minigame<?> data) {
        for (class_3218 level : field_14360.method_3738()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.isLobby()) {
                if (minigameController.canAcceptNewPlayers()) {
                    if (minigameController.hasPlayers()) {
                        MinigameData dat = minigameController.getController(Minigame.LOBBY).getMinigameData();
                        if (dat.minigame() == data) {
                            return level;
                        }
                    }
                }
            }
        }
        Minimega.LOGGER.error("Couldn't find a public lobby for {}!, joining an existing game...", data);
        for (class_3218 level : field_14360.method_3738()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.getActiveMinigame() == data) {
                if (minigameController.canAcceptNewPlayers()) {
                    if (minigameController.hasPlayers()) {
                        return level;
                    }
                }
            }
        }
        Minimega.LOGGER.error("Still couldn't find any public lobby or in progress game with {}!", data);
        throw new UnableToJoinWorldException("No suitable game can be found for you to join.\nTry creating a game for others to join instead.");
    }

    // Single pass that returns the first level with minigame data that accepts new players, runs
    // the friend's minigame and lists a player whose UUID equals the friend's. Unlike the other
    // searches, it has no lobby preference or fallback.
    private class_3218 searchForLobbyWithFriendAndMinigame(C2SJoiningChoicePayload.FriendData data) {
        for (class_3218 level : field_14360.method_3738()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.getMinigameData() != null) {
                if (minigameController.canAcceptNewPlayers()) {
                    if (minigameController.getMinigameData().minigame() == data.minigame()) {
                        // make sure the person we are trying to join is in the world
                        boolean hasElement = Arrays.stream(minigameController.getPlayersFor(level)).anyMatch(it -> it.method_5667().equals(data.friendUUID()));
                        if (hasElement) return level;
                    }
                }
            }
        }
        throw new UnableToJoinWorldException("Couldn't find a game with " + data);
    }

    // Relays each system broadcast to Discord at HEAD, before players receive it, tagged SYSTEM.
    @Inject(method = "broadcastSystemMessage(Lnet/minecraft/network/chat/Component;Z)V", at = @At("HEAD"))
    private void sendSystemMessage(class_2561 component, boolean bl, CallbackInfo ci) {
        Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.SYSTEM, component);
    }

    // Relays player chat at HEAD, in the form produced by the bound chat type from the message
    // content, tagged NEUTRAL.
    @Inject(method = "broadcastChatMessage(Lnet/minecraft/network/chat/PlayerChatMessage;Ljava/util/function/Predicate;Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/network/chat/ChatType$Bound;)V", at = @At("HEAD"))
    private void broadcastChatMessage(class_7471 playerChatMessage, Predicate<class_3222> predicate, @Nullable class_3222 serverPlayer, class_2556.class_7602 bound, CallbackInfo ci) {
        Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.NEUTRAL, bound.method_44837(playerChatMessage.method_46291()));
    }

    // When the server holds minigame data, its maxPlayers replaces the configured limit. With no
    // data the instanceof test fails and the vanilla value stands. For example, data with
    // maxPlayers 8 makes getMaxPlayers return 8.
    @Inject(method = "getMaxPlayers", at = @At("HEAD"), cancellable = true)
    private void mm$maxPlayers(CallbackInfoReturnable<Integer> cir) {
        if (((MinecraftServerExtension)field_14360).mm$getData() instanceof MinigameData data) {
            cir.setReturnValue(data.maxPlayers());
        }
    }
}
