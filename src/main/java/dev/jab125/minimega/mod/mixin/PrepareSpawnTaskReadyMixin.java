/*
 * Changes how PrepareSpawnTask's Ready step spawns a joining player whenever Minimega reports the
 * server as a minigame server. On other servers every wrapper simply calls the original operation.
 * One wrapper swaps the level passed to the new ServerPlayer according to the player's create,
 * public-join or friend-join choice, or falls back to any open game. Another returns no saved
 * player data. A third replaces the initial position snap with the lobby controller's placement
 * when the player's level has the lobby as its active minigame. The lobby searches throw
 * UnableToJoinWorldException when no level fits.
 */
package dev.jab125.minimega.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.authlib.GameProfile;

import dev.jab125.minimega.mod.IDiscordHandler;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.extension.PrepareSpawnTaskExtension;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.UnableToJoinWorldException;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.lobby.LobbyMinigameController;
import dev.jab125.minimega.mod.util.joindata.CreateOrJoin;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.config.PrepareSpawnTask;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(targets = "net.minecraft.server.network.config.PrepareSpawnTask$Ready")
public abstract class PrepareSpawnTaskReadyMixin {

    /**
     * The level vanilla chose for spawning. Here it is only used to reach the server.
     */
    @Shadow @Final private ServerLevel spawnLevel;

    /**
     * The enclosing task, cast to the extension interface to read the join choice stored for this
     * connection.
     */
    @Shadow @Final private PrepareSpawnTask this$0;

    @Shadow public abstract ServerPlayer spawn(Connection connection, CommonListenerCookie cookie);

    /**
     * Within spawn, the vanilla snapTo is skipped on minigame servers whose player level is
     * running the lobby. sendToLobbyInitial places the player instead. If no lobby controller
     * exists, the error is logged and the player is not positioned by either path.
     */
    @WrapOperation(method = "spawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;snapTo(Lnet/minecraft/world/phys/Vec3;FF)V"))
    void sto(ServerPlayer instance, Vec3 vec3, float f, float g, Operation<Void> original) {
        if (isMinigameServer() && MinigamesController.getMinigameController(instance.level()).getActiveMinigame() == Minigame.LOBBY) {
            LobbyMinigameController controller = MinigamesController.getMinigameController(instance.level()).getController(Minigame.LOBBY);
            if (controller == null) {
                Minimega.LOGGER.error("no lobby?");
            } else {
                controller.sendToLobbyInitial(instance.registryAccess(), instance);
            }
        } else {
            original.call(instance, vec3, f, g);
        }
    }

    /**
     * Wraps the ServerPlayer construction inside spawn so the player is built in a level chosen
     * here instead of the vanilla spawn level.
     */
    @WrapOperation(method = "spawn", at = @At(value = "NEW", target = "net/minecraft/server/level/ServerPlayer"))
    ServerPlayer adhakshjk(MinecraftServer minecraftServer, ServerLevel serverLevel, GameProfile gameProfile, ClientInformation clientInformation, Operation<ServerPlayer> original) {
        class LevelHolder {
            void set(ServerLevel level) {
                this.level = level;
            }

            ServerLevel get() {
                return this.level;
            }

            private ServerLevel level;
        }

        var level = new LevelHolder();
        if (isMinigameServer()) {
            CreateOrJoin data = ((PrepareSpawnTaskExtension)this$0).mm$getMinigameData();
            // The client's choice is honoured only when shouldAcceptChoices allows it for this
            // server and profile. Otherwise the player is sent to whatever public lobby or running
            // game searchForLobby finds.
            if (Minimega.shouldAcceptChoices(minecraftServer, gameProfile)) {
                if (data instanceof CreateParty(MinigameData minigameData)) {
                    // When the new lobby is online and this player is the singleplayer owner,
                    // scheduleWWW is called and the lobby data is stored on the server, before the
                    // lobby level itself is created.
                    if (minigameData.online() && Minimega.isSingleplayerOwner.apply(minecraftServer, new NameAndId(gameProfile.id(), gameProfile.name()))) {
                        Minimega.scheduleWWW();
                        ((MinecraftServerExtension) minecraftServer).mm$setData(minigameData);
                    }
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, Component.literal(gameProfile.name() + " has created a new " + minigameData.minigame().getName() + " lobby."));
                    // Creating a party always makes a fresh lobby level, which then becomes the
                    // level the player is constructed in.
                    level.set(Minimega.createLobbyWithMinigame(minecraftServer, minigameData));
                    return original.call(minecraftServer, level.get(), gameProfile, clientInformation);
                } else if (data instanceof JoinParty(Minigame<?> minigame)) {
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, Component.literal(gameProfile.name() + " has attempted to join a public " + minigame.getName() + " lobby."));
                    // Throws if no public lobby or running game of that minigame can take the
                    // player, so the spawn fails instead of falling back to another minigame.
                    level.set(searchForLobbyWithMinigame(minigame));
                    return original.call(minecraftServer, level.get(), gameProfile, clientInformation);
                } else if (data instanceof C2SJoiningChoicePayload.FriendData friendData) {
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, Component.literal(gameProfile.name() + " has attempted to join a private " + friendData.minigame().getName() + " lobby."));
                    // Throws if the friend is not in a joinable level running that minigame.
                    level.set(searchForLobbyWithFriendAndMinigame(friendData));
                    return original.call(minecraftServer, level.get(), gameProfile, clientInformation);
                }
                // No choice, or Whatever, falls back to the vanilla spawn level.
                return original.call(minecraftServer, serverLevel, gameProfile, clientInformation);
            } else {
                level.set(searchForLobby());
                return original.call(minecraftServer, level.get(), gameProfile, clientInformation);
            }
        } else {
            return original.call(minecraftServer, serverLevel, gameProfile, clientInformation);
        }
    }

    @WrapOperation(method = "spawn", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/players/PlayerList;loadPlayerData(Lnet/minecraft/server/players/NameAndId;)Ljava/util/Optional;"))
    Optional<CompoundTag> t(PlayerList instance, NameAndId nameAndId, Operation<Optional<CompoundTag>> original) {
        if (isMinigameServer()) {
            // Minigame servers never load saved player data, so each join starts the player fresh
            // instead of restoring earlier state.
            return Optional.empty();
        } else {
            return original.call(instance, nameAndId);
        }
    }

    @Unique
    private boolean isMinigameServer() {
        return Minimega.isMinigameServer(spawnLevel.getServer());
    }

    /**
     * Makes two passes over the server's levels and returns the first match in the order
     * getAllLevels yields them. The first pass looks for a lobby that accepts players, already has
     * players, and whose lobby data names an actual minigame. The second looks for any level
     * actively running an actual minigame that accepts players and has players. Empty levels are
     * never picked.
     */
    private ServerLevel searchForLobby() {
        for (ServerLevel level : spawnLevel.getServer().getAllLevels()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.isLobby() && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers() && minigameController.getController(Minigame.LOBBY).getMinigameData().minigame().isActualMinigame()) {
                return level;
            }
        }
        Minimega.LOGGER.error("Couldn't find any lobbies!, joining an existing game...");
        for (ServerLevel level : spawnLevel.getServer().getAllLevels()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.getActiveMinigame().isActualMinigame() && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers()) {
                return level;
            }
        }
        Minimega.LOGGER.error("Still couldn't find any public lobby or in progress game!");
        throw new UnableToJoinWorldException("No suitable game can be found to join.");
    }

    /**
     * Uses the same two passes as searchForLobby, but each level must match the requested minigame
     * by identity. The first pass compares it with the lobby's minigame data and the second with
     * the active minigame.
     */
    private ServerLevel searchForLobbyWithMinigame(Minigame<?> data) {
        for (ServerLevel level : spawnLevel.getServer().getAllLevels()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.isLobby() && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers() && minigameController.getController(Minigame.LOBBY).getMinigameData().minigame() == data) {
                return level;
            }
        }
        Minimega.LOGGER.error("Couldn't find a public lobby for {}!, joining an existing game...", data);
        for (ServerLevel level : spawnLevel.getServer().getAllLevels()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.getActiveMinigame() == data && minigameController.canAcceptNewPlayers() && minigameController.hasPlayers()) {
                return level;
            }
        }
        Minimega.LOGGER.error("Still couldn't find any public lobby or in progress game with {}!", data);
        throw new UnableToJoinWorldException("No suitable game can be found for you to join.\nTry creating a game for others to join instead.");
    }

    /**
     * Makes a single pass with no fallback. A level qualifies when it has minigame data for the
     * friend's minigame, accepts new players, and currently holds a player whose UUID equals the
     * friend's. This applies whether the level is a lobby or a game in progress.
     */
    private ServerLevel searchForLobbyWithFriendAndMinigame(C2SJoiningChoicePayload.FriendData data) {
        for (ServerLevel level : spawnLevel.getServer().getAllLevels()) {
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            if (minigameController.getMinigameData() != null && minigameController.canAcceptNewPlayers() && minigameController.getMinigameData().minigame() == data.minigame() && Arrays.stream(minigameController.getPlayersFor(level)).anyMatch(a -> a.getUUID().equals(data.friendUUID()))) {
                return level;
            }
        }
        // The message embeds the FriendData's string form, so it shows the minigame and friend
        // UUID that were searched for.
        throw new UnableToJoinWorldException("Couldn't find a game with " + data);
    }
}
