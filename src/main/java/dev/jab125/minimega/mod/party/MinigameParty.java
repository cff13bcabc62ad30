/*
 * Holds one party's player slots on a server and moves the players in those slots between levels.
 * Each slot holds a player UUID or is empty, and the player is looked up live in the server's
 * player list, so a filled slot may have no online player. The party's current level decides
 * behaviour: spawn choice, slot metadata, spectator status and respawn hooks each test which
 * minigame controllers that level holds. The transfer methods set the level before they teleport
 * the players in filled slots. sendSlots builds a payload from every slot plus party-wide metadata
 * and sends it only when it differs from the last one.
 */
package dev.jab125.minimega.mod.party;

import dev.jab125.minimega.grf.element.Checkpoint;
import dev.jab125.minimega.grf.element.OnGameStartSpawnPositions;
import dev.jab125.minimega.grf.element.SpawnPositionSet;
import dev.jab125.minimega.grf.element.UpdatePlayer;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerSlotObjPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.ProgressUtil;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.battle.BattleMinigameController;
import dev.jab125.minimega.mod.util.controller.fistfight.FistfightMinigameController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.controller.lobby.LobbyMinigameController;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Slot indices come from the slot list's order and are shared by spawn choice, controllers and the
 * client payload.
 */
public final class MinigameParty {
    private final MinecraftServer server;
    private final MinigameData data;
    /**
     * Null until transferToLobby or transferToLevel runs; every controller lookup in this class
     * reads it, so those calls must come first.
     */
    private ServerLevel level;
    /**
     * An unmodifiable list from toList(). PlayerSlot does not override equals, so indexOf and
     * contains match by identity.
     */
    private List<PlayerSlot> playerSlots;

    public MinigameParty(MinecraftServer server, MinigameData data) {
        this.server = server;
        this.data = data;
        // One fresh empty slot per allowed player; with a maximum of zero the list is empty and
        // any add throws.
        this.playerSlots = Stream.generate(PlayerSlot::new).limit(data.maxPlayers()).toList();
    }

    /**
     * Keeps the existing slots in order and pads with new empty ones, or cuts the tail. For
     * example, four slots resized to six keeps all four and adds two, and resized to two keeps the
     * first two.
     */
    public void resize(int slots) {
        List<PlayerSlot> oldPlayerSlots = playerSlots;
        this.playerSlots = Stream.concat(playerSlots.stream(), Stream.generate(PlayerSlot::new)).limit(slots).toList();
        // Only the cut-off slots fail the identity check; their online players are disconnected.
        for (PlayerSlot playerSlot : oldPlayerSlots) {
            if (!playerSlots.contains(playerSlot)) {
                player(playerSlot).ifPresent(ServerPlayer::disconnect);
            }
        }
    }

    public static enum JoinType {
        DEFAULT, FORCE_ACTIVE, FORCE_SPECTATOR
    }

    /**
     * Inner class, so each slot is bound to the party that made it; a null uuid marks the slot
     * empty.
     */
    public class PlayerSlot {
        private UUID uuid;

        public PlayerSlot() {
        }

        public Optional<UUID> getPlayerUUID() {
            return Optional.ofNullable(this.uuid);
        }

        /**
         * Position in the party's current list; indexOf gives -1 once resize has dropped this
         * slot.
         */
        public int getSlotIndex() {
            return getPlayerSlots().indexOf(this);
        }

        public void startSpectating() {

        }

        public boolean isSpectator() {
            // Outside a level with a battle or fistfight controller no slot counts as spectator.
            if (!(MinigamesController.getMinigameController(level).getController(Minigame.BATTLE) instanceof BattleMinigameController))
                if (!(MinigamesController.getMinigameController(level).getController(Minigame.FISTFIGHT) instanceof FistfightMinigameController))
                    return false;
            // Dead or in spectator mode counts; an empty slot or an offline player gives false.
            return player(this).map(a -> !a.isAlive() || a.isSpectator()).orElse(false);
        }

        public boolean isFilled() {
            return getPlayerUUID().isPresent();
        }

        /**
         * Filled and the player is currently online.
         */
        public boolean loaded() {
            return isFilled() && player(uuid) != null;
        }

        public String toString() {
            return "PlayerSlot{uuid=" + uuid + ",index=" + getSlotIndex() + ",spectator=" + isSpectator() + ",filled=" + isFilled() + ",loaded=" + loaded() + "}";
        }

        public MinigameParty getParty() {
            return MinigameParty.this;
        }

        public PlayerSlotObj toPlayerSlotObj() {
            return toPlayerSlotObj(false);
        }

        /**
         * Active means filled and not spectating. forceFill marks even an empty slot as filled.
         * The own flag starts false and sendSlots sets it per recipient.
         */
        public PlayerSlotObj toPlayerSlotObj(boolean forceFill) {
            return new PlayerSlotObj(getSlotIndex(), !isSpectator() && isFilled(), forceFill || isFilled(), false, createSlotMetadata());
        }

        private SlotMetadata createSlotMetadata() {
            if (MinigamesController.getMinigameController(level).getController(Minigame.LOBBY) instanceof LobbyMinigameController controller) {
                    // Ready only when the slot's UUID is among the lobby's readied players; an
                    // empty slot is never ready.
                    return new LobbySlotMetadata(getPlayerUUID().map(controller.getReadiedPlayers()::contains).orElse(false));
            } else if (MinigamesController.getMinigameController(level).getController(Minigame.GLIDE) instanceof GlideMinigameController glideController) {
                if (this.uuid == null) return new NoSlotMetadata();
                ServerPlayer player = player(uuid);
                if (player == null) return new NoSlotMetadata();
                EntityExtension extension = (EntityExtension) player;
                // A negative id means no checkpoint reached yet, so progress is 0.
                int checkpointID = extension.mm$checkpoint();
                double progress;
                if (checkpointID >= 0) {
                    // The stored id must match one of the controller's checkpoints, or orElseThrow
                    // fails.
                    GlideMinigameController.Checkpoint checkpoint = glideController.getCheckpoints().stream().filter(c -> c.id == checkpointID).findFirst().orElseThrow();
                    AABB checkpointAABB = new AABB(checkpoint.x0, checkpoint.y0, checkpoint.z0, checkpoint.x1, checkpoint.y1, checkpoint.z1);
                    // The target is checkpoint id + 1, or the finish line when no such checkpoint
                    // exists; at checkpoint 3 with no checkpoint 4, progress is measured toward
                    // the finish.
                    AABB nextCheckpointAABB = glideController.getCheckpoints().stream().filter(a -> a.id == checkpoint.id + 1).findFirst().map(a -> new AABB(a.x0, a.y0, a.z0, a.x1, a.y1, a.z1)).orElseGet(glideController::getFinishLine);
                    progress = ProgressUtil.calculateInterpolation(
                            checkpointAABB, nextCheckpointAABB, player.position());
                } else {
                    progress = 0;
                }
                // No dead-or-dying state is kept apart from the player's own flag, and the last
                // field is always empty here.
                return new GlideSlotMetadata(extension.mm$checkpoint(),
                        progress, player.isDeadOrDying(), Optional.empty());
            } else {
                return new NoSlotMetadata();
            }
        }
    }

    public UpdatePlayer getSpawnLocation(PlayerSlot slot) {
        return getSpawnLocation(slot, null);
    }

    @NotNull
    public UpdatePlayer getSpawnLocation(PlayerSlot slot, ServerPlayer previousPlayer) {
        // Empty when the slot is empty, or when the player is offline, because the null from
        // player(UUID) maps to empty.
        Optional<ServerPlayer> player = slot.getPlayerUUID().map(this::player);
        if (MinigamesController.getMinigameController(level).getController(Minigame.LOBBY) instanceof LobbyMinigameController controller) {
            // If the player's first-pop flag is set, uses the first position of the spawn set with
            // method 2. Otherwise it uses the method-0 set, indexed by slot index modulo the set's
            // size. For example, slot 5 with four positions skips 1 and takes the second.
            var updatePlayer = player.map(PlayerExtension.class::cast).map(PlayerExtension::mm$firstPop).orElse(false) ? ((SpawnPositionSet) MinigamesController.getGameRules(
                    level).getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow().spawnPositionSetStream().filter(a -> a.method == 2).findFirst().orElseThrow()).updatePlayerStream().findFirst().orElseThrow()
                    : ((SpawnPositionSet) MinigamesController.getGameRules(level).getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow().spawnPositionSetStream().filter(a -> a.method == 0).findFirst().orElseThrow()).updatePlayerStream().skip(slot.getSlotIndex() % ((SpawnPositionSet) MinigamesController.getGameRules(level).getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow().spawnPositionSetStream().filter(a -> a.method == 0).findFirst().orElseThrow()).updatePlayerStream().count()).findFirst().orElseThrow();
            return updatePlayer;
        } else if (MinigamesController.getMinigameController(level).getController(Minigame.GLIDE) instanceof GlideMinigameController glideMinigameController) {
            // Picks the checkpoint whose id is the previous player's respawn checkpoint, raised to
            // at least 0. Without a previous player it uses checkpoint 0, and a stored -1 also
            // becomes 0.
            return MinigamesController.getGameRules(level).getLevelRules().streamOf(Checkpoint.class).filter(a -> a.id == Math.max(0, previousPlayer == null ? 0 : ((EntityExtension) previousPlayer).mm$respawnCheckpoint())).findFirst().orElseThrow().getFirstOfFlat(UpdatePlayer.class).get();
        } else if (MinigamesController.getMinigameController(level).getController(Minigame.BATTLE) instanceof BattleMinigameController battleController) {
            // Seeding from the level's hashCode gives the same random sequence on every call for
            // the same level object.
            return battleController.updatePlayer(slot.getSlotIndex(), new Random(level.hashCode()));
        } else if (MinigamesController.getMinigameController(level).getController(Minigame.FISTFIGHT) instanceof FistfightMinigameController fistfightMinigameController) {
            return fistfightMinigameController.updatePlayer(slot.getSlotIndex());
        }
        // Any other minigame (Tumble) places the slot on the map's spawns.
        var controller = MinigamesController.getMinigameController(level);
        return controller.getController(controller.getActiveMinigame()).updatePlayer(slot.getSlotIndex());
    }

    /**
     * The new lobby level is stored before the loop so later lookups use the lobby.
     */
    public void transferToLobby() {
        ServerLevel lobbyLevel = Minimega.createLobbyWithMinigame(server, data);
        this.level = lobbyLevel;
        // The cast throws if the lobby level has no lobby controller; the assert runs only with
        // assertions on.
        LobbyMinigameController controller = ((LobbyMinigameController) ((MinigamesController.getMinigameController(lobbyLevel)).getController(Minigame.LOBBY)));
        assert controller != null;
        for (PlayerSlot filledPlayerSlot : getFilledPlayerSlots()) {
            ServerPlayer player = player(filledPlayerSlot.getPlayerUUID().get());
            if (player == null) continue;
            // Every player goes to the first UpdatePlayer in the lobby's rules, not to a per-slot
            // position.
            transferToLocation(lobbyLevel, player, MinigamesController.getGameRules(level).getLevelRules().getFirstOfFlat(UpdatePlayer.class).get());
        }
    }

    /**
     * Offline players are skipped but keep their slot. Each online player is teleported before the
     * active controller accepts the slot.
     */
    public void transferToLevel(ServerLevel level) {
        this.level = level;
        for (PlayerSlot filledPlayerSlot : getFilledPlayerSlots()) {
            var playerUUID = filledPlayerSlot.getPlayerUUID();
            assert playerUUID.isPresent();
            var player = player(playerUUID.get());
            if (player == null) continue;
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            transferToLocation(level, player, getSpawnLocation(filledPlayerSlot));
            minigameController.getController(minigameController.getActiveMinigame()).acceptPlayer(filledPlayerSlot);
        }
    }

    /**
     * Shows each online player the map transition screen, then defers the real transfer. The
     * party's level stays unchanged until the task runs.
     */
    public void staggeredTransferToLevel(ServerLevel level) {
        MinigamesController minigameController = MinigamesController.getMinigameController(level);
        AbstractMinigameController<?> controller = minigameController.getController(minigameController.getActiveMinigame());
        for (PlayerSlot filledPlayerSlot : getFilledPlayerSlots()) {
            var playerUUID = filledPlayerSlot.getPlayerUUID();
            assert playerUUID.isPresent();
            var player = player(playerUUID.get());
            if (player == null) continue;
            // Trims the cosmetic id's path to what follows the first slash, so "maps/glide_1"
            // becomes "glide_1". With no slash, indexOf gives -1 and the whole path is kept.
            controller.mapTransitionScreen(controller.getMapInfo(controller.getMinigame(), controller.getCosmeticId().withPath(a -> a.substring(a.indexOf("/") + 1))), player);
        }
        // The task is stamped three ticks past the current tick count.
        server.schedule(new TickTask(this.server.getTickCount() + 3, () ->
                transferToLevel(level)));
    }

    public void transferToLocation(ServerLevel level, ServerPlayer player, UpdatePlayer updatePlayer) {
        // Targets the bottom centre of the block two below the spawn Y. Spawn (10, 66, -4) becomes
        // (10.5, 64, -3.5), with zero velocity and the spawn's rotation.
        TeleportTransition teleportTransition = new TeleportTransition(level, Vec3.atBottomCenterOf(new BlockPos(updatePlayer.spawnX, updatePlayer.spawnY - 2, updatePlayer.spawnZ)), Vec3.ZERO, updatePlayer.yRot, updatePlayer.xRot, TeleportTransition.DO_NOTHING);
        if (player.isRemoved()) {
            // A removed player entity is respawned through the client-command path before being
            // teleported.
            player.connection.handleClientCommand(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
        }
        // Health, freeze and effects are reset so the player arrives fresh.
        player.setHealth(player.getMaxHealth());
        player.clearFreeze();
        player.removeAllEffects();
        player.connection.player.teleport(teleportTransition);
        System.out.println(server.getPlayerList().getPlayers());
    }

    /**
     * Fills the first empty slot and throws NoSuchElementException when all slots are filled. The
     * UUID is not checked against filled slots, so adding it twice fills two slots.
     */
    public PlayerSlot addPlayerViaUUID(UUID uuid, JoinType joinType) {
        Optional<PlayerSlot> first = activePlayerSlots()
                .stream()
                .filter(Predicate.not(PlayerSlot::isFilled))
                .findFirst();
        PlayerSlot playerSlot = first.orElseThrow();
        playerSlot.uuid = uuid;
        return playerSlot;
    }

    public boolean contains(ServerPlayer player) {
        return contains(player.getUUID());
    }
    public boolean contains(UUID uuid) {
        // Empty slots never match.
        return activePlayerSlots().stream().anyMatch(a -> a.getPlayerUUID().map(uuid::equals).orElse(false));
    }

    public Optional<PlayerSlot> getPlayerSlotFromPlayerUUID(UUID uuid) {
        assert uuid != null;
        // The assert runs only with assertions on; returns the first slot holding the UUID.
        return activePlayerSlots().stream().filter(a -> uuid.equals(a.uuid)).findFirst();
    }

    public List<PlayerSlot> getPlayerSlots() {
        return this.playerSlots;
    }

    public List<PlayerSlot> getFilledPlayerSlots() {
        // A new list each call, in slot order.
        return playerSlots.stream().filter(PlayerSlot::isFilled).toList();
    }

    public List<PlayerSlot> activePlayerSlots() {
        // The same list object as getPlayerSlots.
        return playerSlots;
    }

    public ServerLevel getPartyLevel() {
        return this.level;
    }

    public int getMaxParticipants() {
        // A constant, not tied to the slot list's length.
        return 8;
    }

    public boolean isAcceptingAnymorePlayers() {
        // True while any slot is empty.
        return getPlayerSlots().stream().anyMatch(Predicate.not(PlayerSlot::isFilled));
    }

    public MinigameData data() {
        return this.data;
    }

    @Nullable
    public ServerPlayer player(UUID uuid) {
        return server().getPlayerList().getPlayer(uuid);
    }

    public MinecraftServer server() {
        return this.server;
    }

    public PlayerSlot addConnectingPlayerViaUUID(UUID uuid) {
        return addPlayerViaUUID(uuid);
    }

    public PlayerSlot addPlayerViaUUID(UUID uuid) {
        return addPlayerViaUUID(uuid, JoinType.DEFAULT);
    }

    public int getMaxTotal() {
        return getMaxParticipants();
    }

    public Optional<ServerPlayer> player(PlayerSlot slot) {
        return slot.getPlayerUUID().map(this::player);
    }

    public static <T, K> List<T> distinctByKeyWithPriority(Collection<T> input, Function<? super T, ? extends K> keyFn, Predicate<? super T> priority) {
        // Keeps one element per key. On a collision the first stays unless only the second passes
        // the priority test: checkpoints A (id 1, no spawn) and B (id 1, spawn) give B. Result
        // order follows the map's values, not the input.
        return new ArrayList<>(input.stream().collect(Collectors.toMap(keyFn, Function.identity(), (a, b) -> priority.test(a) ? a : priority.test(b) ? b : a)).values());
    }

    /**
     * Static and shared by all parties. WeakHashMap matches keys by equals, so equal checkpoint
     * lists share an entry, and an entry can go once its key list is unreachable.
     */
    private static final Map<ArrayList<GlideMinigameController.Checkpoint>, List<ReducedCheckpoint>> cacheSoPerformanceDoesntDie = new WeakHashMap<>();

    /**
     * Battle and fistfight both give battle metadata. Glide gives reduced checkpoints with the
     * current and maximum rounds.
     */
    public SlotsMetadata createMetadata() {
        if (MinigamesController.getMinigameController(level).getController(Minigame.BATTLE) instanceof BattleMinigameController)
            return new BattleSlotsMetadata();
        else if (MinigamesController.getMinigameController(level).getController(Minigame.FISTFIGHT) instanceof FistfightMinigameController)
            return new BattleSlotsMetadata(); // make nicer :D
        else if (MinigamesController.getMinigameController(level).getController(Minigame.GLIDE) instanceof GlideMinigameController controller) {
            // One reduced checkpoint per id, flagged by whether that id has a spawn position.
            return new GlideSlotsMetadata(cacheSoPerformanceDoesntDie.computeIfAbsent(controller.getCheckpoints(), c -> distinctByKeyWithPriority(
                    c, a -> a.id, a -> a.updatePlayer.isPresent()).stream()
                    .map(a -> new ReducedCheckpoint(a.id, a.updatePlayer.isPresent()))
                    .toList()), controller.minigameAbilities().currentRounds, controller.minigameAbilities().maxRounds);
        }
        return new NoSlotsMetadata();
    }

    @Nullable
    private S2CPlayerSlotObjPayload slotsSent;

    /**
     * Sends the party's slots and party-wide data to its players when they differ from what was
     * sent last: when a slot changes, and all along a round as the racers move on. Each player's
     * copy marks their own slot as own.
     */
    public void sendSlots() {
        // Built on every call. Skipping a send depends on the payload's equals matching equal
        // content.
        S2CPlayerSlotObjPayload payload = new S2CPlayerSlotObjPayload(playerSlots.stream().map(PlayerSlot::toPlayerSlotObj).toList(), createMetadata());
        if (payload.equals(slotsSent)) return;
        slotsSent = payload;
        // Only filled slots whose player is online receive the payload.
        for (PlayerSlot slot : getFilledPlayerSlots()) {
            // The recipient's own slot gets the own flag set to true; the other slots are passed
            // on unchanged.
            List<PlayerSlotObj> slots = payload.objs().stream().map(obj -> obj.index() != slot.getSlotIndex() ? obj : new PlayerSlotObj(obj.index(), obj.active(), obj.filled(), true, obj.metadata())).toList();
            player(slot).ifPresent(player -> player.connection.send(ServerNetworking.getInstance().play(new S2CPlayerSlotObjPayload(slots, payload.metadata()))));
        }
    }

    /**
     * Forwards to the active controller of the party's current level.
     */
    public void beforeRespawn(PlayerSlot slot, ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        var controller = MinigamesController.getMinigameController(level);
        controller.getController(controller.getActiveMinigame()).beforeRespawn(slot, oldPlayer, newPlayer);
    }

    public void afterRespawn(PlayerSlot slot, ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        var controller = MinigamesController.getMinigameController(level);
        controller.getController(controller.getActiveMinigame()).afterRespawn(slot, oldPlayer, newPlayer);
    }

    /**
     * Empties every slot holding the UUID; the slots stay in place, so other players keep their
     * indices.
     */
    public void left(UUID uuid) {
        activePlayerSlots().stream().filter(a -> uuid.equals(a.uuid)).forEach(a -> a.uuid = null);
    }
}
