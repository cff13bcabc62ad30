/*
 * Holds a fixed set of player slots for one party and moves the players in them between a lobby
 * level and a minigame level. Spawn points, party-wide and per-slot metadata, and respawn hooks
 * are each chosen by checking which minigame controller the current level has: lobby, glide,
 * battle or fistfight. The level field is set only by transferToLobby or transferToLevel, so any
 * method that reads it needs one of those called first. Slots store only UUIDs, and players are
 * looked up live from the server's player list, so an offline player shows up as null or an empty
 * Optional.
 */
package dev.jab125.minimega.mod.party;

import dev.jab125.minimega.grf.element.Checkpoint;
import dev.jab125.minimega.grf.element.OnGameStartSpawnPositions;
import dev.jab125.minimega.grf.element.SpawnPositionSet;
import dev.jab125.minimega.grf.element.UpdatePlayer;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.MinigameData;
import dev.jab125.minimega.mod.util.ProgressUtil;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.battle.BattleMinigameController;
import dev.jab125.minimega.mod.util.controller.fistfight.FistfightMinigameController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.controller.lobby.LobbyMinigameController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MinigameParty {
  private final MinecraftServer server;
  private final MinigameData data;
  /**
   * Stays null until transferToLobby or transferToLevel runs; getSpawnLocation, createMetadata,
   * the respawn hooks and slot metadata all pass it to MinigamesController.getMinigameController.
   */
  private ServerLevel level; // lateinit

  private final List<PlayerSlot> playerSlots;

  public MinigameParty(MinecraftServer server, MinigameData data) {
    this.server = server;
    this.data = data;
    // The slot count is fixed here and Stream.toList gives an unmodifiable list, so slots are
    // never added or removed; only their uuid changes.
    playerSlots = Stream.generate(PlayerSlot::new).limit(data.maxPlayers()).toList();
  }

  /**
   * Passes a null player, so the glide branch falls back to checkpoint 0.
   */
  public UpdatePlayer getSpawnLocation(PlayerSlot slot) {
    return getSpawnLocation(slot, null);
  }

  @NotNull
  public UpdatePlayer getSpawnLocation(PlayerSlot slot, ServerPlayer player) {
    // This is the slot's online player, or empty when the slot is empty or the player is offline.
    Optional<ServerPlayer> player1 = slot.getPlayerUUID().map(this::player);
    // Controllers are tried in order lobby, glide, battle, fistfight, and the first instanceof
    // match decides; a missing controller fails the instanceof check.
    if (MinigamesController.getMinigameController(level).getController(Minigame.LOBBY) instanceof LobbyMinigameController lobbyMinigameController) {
      // A player whose mm$firstPop is true gets the first position of the spawn set with method 2.
      // Everyone else, including an empty or offline slot, gets a position from the method 0 set,
      // cycled by slot index modulo the set's size: slot 5 with 4 positions gets position 1. A
      // missing set or position throws NoSuchElementException.
      return player1.map(ServerPlayer.class::cast).map(PlayerExtension.class::cast).map(PlayerExtension::mm$firstPop).orElse(false) ?
        lobbyMinigameController.getGameRules().getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow().spawnPositionSetStream().filter(a -> a.method == 2).findFirst().orElseThrow().updatePlayerStream().findFirst().orElseThrow() :
        lobbyMinigameController.getGameRules().getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow().spawnPositionSetStream().filter(a -> a.method == 0).findFirst().orElseThrow().updatePlayerStream().skip(slot.getSlotIndex() % lobbyMinigameController.getGameRules().getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow().spawnPositionSetStream().filter(a -> a.method == 0).findFirst().orElseThrow().updatePlayerStream().count()).findFirst().orElseThrow();
    } else if (MinigamesController.getMinigameController(level).getController(Minigame.GLIDE)instanceof GlideMinigameController glideMinigameController) {
      // Uses the checkpoint whose id equals the player's respawn checkpoint clamped to at least 0,
      // so -1 and a null player both map to checkpoint 0.
      return glideMinigameController.getGameRules().getLevelRules().streamOf(Checkpoint.class).filter(
        spawnPositionSet -> spawnPositionSet.id == Math.max(0, player == null ? 0 : ((EntityExtension) player).mm$respawnCheckpoont())
      ).findFirst().orElseThrow().getFirstOfFlat(UpdatePlayer.class).get();
    } else if (MinigamesController.getMinigameController(level).getController(Minigame.BATTLE) instanceof BattleMinigameController battleMinigameController) {
      // Battle and fistfight controllers pick the position from the slot index themselves.
      return battleMinigameController.updatePlayer(slot.getSlotIndex());
    } else if (MinigamesController.getMinigameController(level).getController(Minigame.FISTFIGHT) instanceof FistfightMinigameController fistfightMinigameController) {
      return fistfightMinigameController.updatePlayer(slot.getSlotIndex());
    }
    // This is reached when the level has none of the four controllers.
    return null;
  }

  /**
   * Creates a fresh lobby level and records it, then teleports each online slot holder to the
   * first UpdatePlayer in the lobby rules. Offline players are skipped but keep their slots.
   * Unlike transferToLevel, this neither uses getSpawnLocation nor calls acceptPlayer.
   */
  public void transferToLobby() {
    ServerLevel level = Minimega.createLobbyWithMinigame(server, data);
    this.level = level;
    LobbyMinigameController controller = MinigamesController.getMinigameController(level).getController(Minigame.LOBBY);
    assert controller != null;
    for (PlayerSlot filledPlayerSlot : getFilledPlayerSlots()) {
      var player = player(filledPlayerSlot.getPlayerUUID().get());
      if (player == null) continue;
      transferToLocation(level, player, controller.getGameRules().getLevelRules().getFirstOfFlat(UpdatePlayer.class).get());
    }
  }

  public void transferToLevel(ServerLevel level) {
    // This must be set before the loop because getSpawnLocation reads the level.
    this.level = level;
    for (PlayerSlot filledPlayerSlot : getFilledPlayerSlots()) {
      var uuid = filledPlayerSlot.getPlayerUUID();
      assert uuid.isPresent();
      var player = player(uuid.get());
      if (player == null) continue;
      MinigamesController controller = MinigamesController.getMinigameController(level);
      transferToLocation(level, player, getSpawnLocation(filledPlayerSlot));
      // The player is teleported first and only then handed to the active minigame's controller.
      controller.getController(controller.getActiveMinigame()).acceptPlayer(filledPlayerSlot);
    }
  }

  public void transferToLocation(ServerLevel level, ServerPlayer player, UpdatePlayer updatePlayer) {
    // The target is the bottom centre of the spawn block, with zero velocity and the stored yaw
    // and pitch.
    TeleportTransition target = new TeleportTransition(
      level,
      new BlockPos(updatePlayer.spawnX, updatePlayer.spawnY, updatePlayer.spawnZ).getBottomCenter(),
      Vec3.ZERO,
      updatePlayer.yRot,
      updatePlayer.xRot,
      TeleportTransition.DO_NOTHING
    );
    
    // A removed player entity is respawned first through the same handler as a client respawn
    // request. The teleport then goes through connection.player, because respawning can replace
    // the entity held by the connection.
    if (player.isRemoved()) {
      player.connection.handleClientCommand(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
    }
    player.connection.player.teleport(target);
    System.out.println(server.getPlayerList().getPlayers());
  }

  /**
   * Fills the first empty slot in list order and throws NoSuchElementException when every slot is
   * taken. The UUID is not checked against the other slots, so adding the same one twice fills two
   * slots.
   */
  public PlayerSlot addPlayerViaUUID(UUID uuid, JoinType joinType) {
    Optional<PlayerSlot> first = activePlayerSlots().stream().filter(Predicate.not(PlayerSlot::isFilled)).findFirst();
    PlayerSlot playerSlot = first.orElseThrow();
    playerSlot.uuid = uuid;
    return playerSlot;
  }

  public boolean contains(ServerPlayer player) {
    return contains(player.getUUID());
  }

  public boolean contains(UUID uuid) {
    // Empty slots never match.
    return activePlayerSlots().stream().anyMatch(slot -> slot.getPlayerUUID().map(uuid::equals).orElse(false));
  }

  public Optional<PlayerSlot> getPlayerSlotFromPlayerUUID(UUID uuid) {
    // The assert is checked only when assertions are enabled; a null uuid would otherwise just
    // match no filled slot.
    assert uuid != null;
    return activePlayerSlots().stream().filter(slot -> uuid.equals(slot.uuid)).findFirst();
  }

  public List<PlayerSlot> getPlayerSlots() {
    return playerSlots;
  }

  public List<PlayerSlot> getFilledPlayerSlots() {
    // Builds a new snapshot list on each call, so later joins or leaves do not change a list
    // already returned.
    return playerSlots.stream().filter(playerSlot -> playerSlot.isFilled()).toList();
  }

  public List<PlayerSlot> activePlayerSlots() {
    return playerSlots;
  }

  public ServerLevel getPartyLevel() {
    return level;
  }

  public int getMaxParticipants() {
    // This is a constant, independent of data.maxPlayers(), which sets the slot count.
    return 8;
  }

  public boolean isAcceptingAnymorePlayers() {
    // True while at least one slot is empty.
    return getPlayerSlots().stream().filter(Predicate.not(PlayerSlot::isFilled)).findAny().isPresent();
  }

  public MinigameData data() {
    return data;
  }

  @Nullable
  public ServerPlayer player(UUID uuid) {
    return server().getPlayerList().getPlayer(uuid);
  }

  public MinecraftServer server() {
    return server;
  }

  public static enum JoinType {
    DEFAULT, FORCE_ACTIVE, FORCE_SPECTATOR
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

  public Optional<ServerPlayer> player(PlayerSlot playerSlot) {
    return playerSlot.getPlayerUUID().map(this::player);
  }

  /**
   * Keeps one element per key. On a collision the earlier element wins unless only the later one
   * passes priority: for two checkpoints with id 3 where only the second has an updatePlayer, the
   * second is kept. The result follows the order of the map's values, not the input order.
   */
  public static <T, K> List<T> distinctByKeyWithPriority(
    Collection<T> input,
    Function<? super T, ? extends K> keyFn,
    Predicate<? super T> priority
  ) {
    return new ArrayList<>(input.stream().collect(Collectors.toMap(
            keyFn,
            Function.identity(),
            (first, second) -> priority.test(first) ? first : priority.test(second) ? second : first
        ))
        .values());
  }

  /**
   * Reduced checkpoint lists are cached per checkpoint list, with weak keys so an entry can drop
   * once its list is no longer referenced elsewhere. ArrayList keys compare by content.
   */
  private static final Map<ArrayList<GlideMinigameController.Checkpoint>, List<ReducedCheckpoint>> cacheSoPerformanceDoesntDie = new WeakHashMap<>();

  /**
   * Battle and fistfight both produce BattleSlotsMetadata; the lobby and any other level fall
   * through to NoSlotsMetadata.
   */
  public SlotsMetadata createMetadata() {
    if (MinigamesController.getMinigameController(level).getController(Minigame.BATTLE) instanceof BattleMinigameController battleMinigameController) {
      return new BattleSlotsMetadata();
    } else if (MinigamesController.getMinigameController(level).getController(Minigame.FISTFIGHT) instanceof FistfightMinigameController fistfightMinigameController) {
      return new BattleSlotsMetadata();
    } else if (MinigamesController.getMinigameController(level).getController(Minigame.GLIDE)instanceof GlideMinigameController glideMinigameController) {
      // The reduction leaves one entry per checkpoint id, flagged when the kept checkpoint has an
      // updatePlayer. The round counts are read fresh on each call rather than cached.
      return new GlideSlotsMetadata(cacheSoPerformanceDoesntDie.computeIfAbsent(glideMinigameController.getCheckpoints(), a -> distinctByKeyWithPriority(a, i -> i.id, i -> i.updatePlayer.isPresent()).stream().map(i -> new ReducedCheckpoint(i.id, i.updatePlayer.isPresent())).toList()), glideMinigameController.minigameAbilities().currentRounds, glideMinigameController.minigameAbilities().maxRounds);
    } else {
      return new NoSlotsMetadata();
    }
  }

  public void beforeRespawn(PlayerSlot slot, ServerPlayer oldPlayer, ServerPlayer newPlayer) {
    // Both respawn hooks forward to whichever minigame controller is active on the party level.
    MinigamesController controller = MinigamesController.getMinigameController(level);
    controller.getController(controller.getActiveMinigame()).beforeRespawn(slot, oldPlayer, newPlayer);
  }

  public void afterRespawn(PlayerSlot slot, ServerPlayer oldPlayer, ServerPlayer newPlayer) {
    MinigamesController controller = MinigamesController.getMinigameController(level);
    controller.getController(controller.getActiveMinigame()).afterRespawn(slot, oldPlayer, newPlayer);
  }

  public void left(UUID uuid) {
    // Every slot holding this UUID is emptied, and the slot stays in the list to be filled again.
    activePlayerSlots().stream().filter(slot -> uuid.equals(slot.uuid)).forEach(slot -> slot.uuid = null);
  }

  public class PlayerSlot {
    private UUID uuid;
    public Optional<UUID> getPlayerUUID() {
      return Optional.ofNullable(uuid);
    }
    /**
     * Found by a linear indexOf over the party's slot list.
     */
    public int getSlotIndex() {
      return getPlayerSlots().indexOf(this);
    }
    public void startSpectating() {

    }
    public boolean isSpectator() {
      // Spectator status applies only in battle and fistfight, where a dead player or one in
      // spectator mode counts; an empty slot or an offline player counts as false.
      if ((MinigamesController.getMinigameController(level).getController(Minigame.BATTLE) instanceof BattleMinigameController) || MinigamesController.getMinigameController(level).getController(Minigame.FISTFIGHT) instanceof FistfightMinigameController) return player(this).map(a -> !a.isAlive() || a.isSpectator()).orElse(false);
      return false;
    }

    public boolean isFilled() {
      return getPlayerUUID().isPresent();
    }
    public boolean loaded() {
      // True only when the slot is filled and its player is currently online.
      return isFilled() && MinigameParty.this.player(uuid) != null;
    }

    public String toString() {
      return "PlayerSlot{" +
        "uuid=" + uuid +
        ",index=" + getSlotIndex() +
        ",spectator=" + isSpectator() +
        ",filled=" + isFilled() +
        ",loaded=" + loaded() +
        '}';
    }

    public MinigameParty getParty() {
      return MinigameParty.this;
    }

    public PlayerSlotObj toPlayerSlotObj() {
      return toPlayerSlotObj(false);
    }

    public PlayerSlotObj toPlayerSlotObj(boolean markFilled) {
      // The second flag is true only for a filled, non-spectating slot, and markFilled forces the
      // third flag to true even for an empty slot.
      return new PlayerSlotObj(
          getSlotIndex(),
          !isSpectator() && isFilled(),
          markFilled ? true : isFilled(),
          false,
          createSlotMetadata());
    }

    private SlotMetadata createSlotMetadata() {
      if (MinigamesController.getMinigameController(level).getController(Minigame.LOBBY) instanceof LobbyMinigameController lobbyMinigameController) {
        // The player counts as ready when their UUID is in the lobby's readied set; an empty slot
        // is not ready.
        return new LobbySlotMetadata(getPlayerUUID().map(lobbyMinigameController.getReadiedPlayers()::contains).orElse(false));
      } else if (MinigamesController.getMinigameController(level).getController(Minigame.GLIDE)instanceof GlideMinigameController phaseMinigameController) {
        if (uuid == null) {
          return new NoSlotMetadata();
        }
        ServerPlayer player = MinigameParty.this.player(uuid);
        if (player == null) {
          return new NoSlotMetadata();
        }
        EntityExtension player1 = (EntityExtension) player;
        int checkpoint = player1.mm$checkpoint();
        double progress;
        // A negative checkpoint means none has been reached yet, so progress is 0.
        if (checkpoint < 0) {
          progress = 0;
        } else {
          // Progress between the current checkpoint and the next one (or the finish line)
          GlideMinigameController.Checkpoint checkpoint1 = phaseMinigameController.getCheckpoints().stream().filter(a -> a.id == checkpoint).findFirst().orElseThrow();
          AABB thisAABB = new AABB(checkpoint1.x0, checkpoint1.y0, checkpoint1.z0, checkpoint1.x1, checkpoint1.y1, checkpoint1.z1);
          // The next box is the checkpoint with id one higher, or the finish line when there is no
          // such checkpoint.
          AABB next = phaseMinigameController.getCheckpoints().stream().filter(a -> a.id == checkpoint1.id + 1).findFirst().map(a -> (AABB) new AABB(a.x0, a.y0, a.z0, a.x1, a.y1, a.z1)).orElseGet(phaseMinigameController::getFinishLine);
          progress = ProgressUtil.calculateInterpolation(thisAABB, next, player.position());
        }
        return new GlideSlotMetadata(player1.mm$checkpoint(), progress, player.isDeadOrDying(), Optional.empty());
      }  else {
        return new NoSlotMetadata();
      }
    }
  }
}
