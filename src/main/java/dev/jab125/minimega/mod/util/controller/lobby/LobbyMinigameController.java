/*
 * Runs a lobby level where players wait before a minigame. `accept` caches the level's
 * `UpdatePlayer` spawn rule, and the spawn and teleport helpers read it through `orElseThrow`, so
 * they need that call first. Each `tick` keeps only the selected maps that exist for this minigame
 * and counts down while enough players are present. When the countdown ends it resolves the map
 * vote through `BallotBox`, shows the transition screen and, on a later tick, opens the map and
 * moves the party there. Readiness and votes reach this class through `playerReady` and
 * `playerVoted`, and an empty lobby whose countdown has ended is handed to Fantasy for deletion.
 */
package dev.jab125.minimega.mod.util.controller.lobby;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.Strictness;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.grf.element.OnGameStartSpawnPositions;
import dev.jab125.minimega.grf.element.SpawnPositionSet;
import dev.jab125.minimega.grf.element.UpdatePlayer;
import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.IDiscordHandler;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.annotations.ServerSide;
import dev.jab125.minimega.mod.data.MinigamesResourceManager;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.party.MinigameParty;
import dev.jab125.minimega.mod.util.ComponentUtils;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigameAbilities;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.battle.BattleMinigameController;
import dev.jab125.minimega.mod.util.controller.obj.MinigameRules;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.GameType;

import xyz.nucleoid.fantasy.Fantasy;

/**
 * Lobby controller: holds the countdown, readiness list, vote box and lazily loaded rules for a
 * single lobby level.
 */
public class LobbyMinigameController extends AbstractMinigameController<LobbyMinigameController> {
    public LobbyMinigameController(MinigamesController controller) {
        super(controller);
    }

    @Override
    public void writeNbt(CompoundTag nbt) {
        super.writeNbt(nbt);
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
    }

    @Override
    public Minigame<LobbyMinigameController> getMinigame() {
        return Minigame.LOBBY;
    }

    /**
     * Stays null until `accept` runs, and is empty when the level rules have no `UpdatePlayer`;
     * every `orElseThrow` caller below fails in either case.
     */
    private Optional<UpdatePlayer> updatePlayer;

    @Override
    public void accept(__ROOT__ __root__) {
        super.accept(__root__);
        updatePlayer = __root__.getLevelRules().getFirstOf(UpdatePlayer.class);
    }

    /**
     * Loads the rules on first use; the result may still be null while the controller has no
     * level.
     */
    @Override
    public <T extends Throwable> MinigameRules getRules() throws T {
        fetchRules();
        return minigameRules;
    }

    /**
     * Throws any failure unchecked as `T`, so `getRules` needs no throws clause of its own.
     */
    @ServerSide(crashesOnCall = false)
    private <T extends Throwable> void fetchRules() throws T {
        try {
            // Reads and parses only once; after that, the cached value or one stored by `setRules`
            // wins.
            if (minigameRules == null && controller.getLevel() != null) {
                Optional<Resource> resource = controller.getLevel().getServer().getResourceManager().getResource(Minimega.id("minimega_minigames/gamerules/lobby.json"));
                String s;
                // A missing resource makes `orElseThrow` raise `NoSuchElementException`, which the
                // catch below rethrows unchanged.
                try (InputStream inputStream = resource.orElseThrow().open()) {
                    s = new String(inputStream.readAllBytes());
                }
                JsonElement jsonElement = new GsonBuilder().setStrictness(Strictness.LENIENT).create().fromJson(s, JsonElement.class);
                // A partial result still logs its errors but is kept; only a complete failure
                // throws here.
                minigameRules = MinigameRules.CODEC.parse(JsonOps.INSTANCE, jsonElement).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
            }
        } catch (Throwable t) {
            // rethrow checked exceptions without wrapping them
            throw (T) t;
        }
    }

    private MinigameRules minigameRules;

    @Override
    public void setRules(MinigameRules rules) {
        minigameRules = rules;
    }

    /**
     * Teleports the player to the lobby's single `UpdatePlayer` spawn, with no relative movement
     * flags.
     */
    public void sendToLobby(RegistryAccess access, ServerPlayer player) {
        UpdatePlayer obj = updatePlayer.orElseThrow();
        player.teleportTo(controller.getLevel(), obj.spawnX, obj.spawnY, obj.spawnZ, Set.of(), obj.yRot, obj.xRot, true);
    }
    /**
     * Places a joining player by index, using the current player count. For example, with three
     * players already counted, the player takes the fourth entry in the spawn set, or the lobby
     * spawn if that set has fewer entries.
     */
    public void sendToLobbyInitial(RegistryAccess access, ServerPlayer player) {
        UpdatePlayer obj = updatePlayer.orElseThrow();
        Vec3i vec3i = spawnPos(controller.getPlayersFor(controller.getLevel()).length);
        player.snapTo(vec3i.getX(), vec3i.getY(), vec3i.getZ(), obj.yRot, obj.xRot);
    }
    @ServerSide
    public ServerLevel getLevel() {
        return controller.getLevel();
    }

    /**
     * At 20 ticks per second this gives 1200 ticks, or 60 seconds.
     */
    private static final int WAITING_TIME = 20 * 60;
    private int ticks = WAITING_TIME;

    /**
     * Set once the transition screen has been shown, so the next tick with an expired timer opens
     * the map instead.
     */
    boolean letPlayersKnow;
    @Override
    public void tick() {
        ServerLevel level = this.controller.getLevel();
        MinigameData data = getMinigameData();
        // Does nothing at all on servers that are not minigame servers.
        if (!Minimega.isMinigameServer(level.getServer())) return;
        if (data.minigame() == Minigame.LOBBY) {
            for (ServerPlayer player : controller.getPlayersFor(level)) {
                sendTopMessage(player, Component.literal("Type \"/recreate <minigame>\" to create a new lobby."));
            }
        }
        List<Identifier> selectedMaps = getMinigameData().selectedMaps();
        var supportedMaps = level.getServer().getOrThrow(MinigamesResourceManager.RESOURCE_STORE_KEY);
        var mapsWeActuallyHave = supportedMaps
                .stream()
                .filter(entry -> entry.mapInfo().minigame() == data.minigame())
                .map(m -> m.mapInfo().id())
                .toList();

        // Keeps the order of `selectedMaps` but drops ids that the resource store lacks for this
        // minigame.
        List<Identifier> maps = selectedMaps == null ? null : selectedMaps.stream().filter(mapsWeActuallyHave::contains).toList();

        if (maps == null || maps.isEmpty()) {
            // there are no selected maps for this minigame, so might as well exit early
            return;
        }
        if (data.minigame() == Minigame.BATTLE) {
            BattleMinigameController.init();
        }
        // replace the empty placeholder ballot box once the maps are known
        if (!ballotBox.setup()) ballotBox = new BallotBox<>(maps);
        // Solo Glide or a development environment starts with one player; every other case needs
        // at least two.
        boolean enoughPlayers;
        if (data.minigame() == Minigame.GLIDE) {
            enoughPlayers = switch (data.config()) {
                case GlideConfig(var type, var solo) when solo -> this.controller.getPlayersFor(level).length > 0;
                default -> this.controller.getPlayersFor(level).length > 1;
            };
        } else if (ModLoader.getInstance().isDevelopmentEnvironment()) {
            enoughPlayers = this.controller.getPlayersFor(level).length > 0;
        } else {
            enoughPlayers = this.controller.getPlayersFor(level).length > 1;
        }
        if (enoughPlayers) {
            // Announces the countdown once per second: 1200 ticks shows 60, and 1180 shows 59.
            if (this.ticks % 20 == 0) {
                for (ServerPlayer player : controller.getPlayersFor(level)) {
                    sendTopMessage(player, Component.translatable("minimega.timeToStart", this.ticks / 20));
                }
            }
            // All players ready jumps straight to the start, except that Battle also waits for its
            // loot sets.
            if (allPlayersReady()) {
                if (data.minigame() != Minigame.BATTLE || BattleMinigameController.lootSetsLoaded()) {
                    this.ticks = -9999;
                }
            }
            // The start path runs on every tick once the timer is at or below zero; Battle is held
            // here until `lootSetsLoaded` is true.
            if (this.ticks <= 0 && (data.minigame() != Minigame.BATTLE || BattleMinigameController.lootSetsLoaded())) {
                ServerPlayer[] players = controller.getPlayersFor(level);
                var winningMap = getBallotBox().winner();
                // The vote winner is resolved once, and `getMapVariant` may add a size suffix
                // based on the player count.
                var mappedWinningMapTheGametypeWantsItToUse = getMapVariant(data.minigame(), winningMap, players.length);
                // first show the transition screen, open the map on a later tick
                if (!letPlayersKnow) {
                    // Each player sees the transition screen for the resolved variant, not for the
                    // voted map id.
                    for (ServerPlayer player : players) {
                        mapTransitionScreen(getMapInfo(data.minigame(), mappedWinningMapTheGametypeWantsItToUse), player);
                    }
                    letPlayersKnow = true;
                } else {
                    // Opens the chosen map, and if this level has a party, moves that party into
                    // the new map's level.
                    AbstractMinigameController<?> openMap = Minimega.openMap(level.getServer(), mappedWinningMapTheGametypeWantsItToUse, data);
                    var partyOptional = ((MinecraftServerExtension)level.getServer()).getLevelParty(level);
                    partyOptional.ifPresent(party -> party.transferToLevel(openMap.controller.getLevel()));
                }
            }
            // A frozen timer stops counting down, but the readiness jump above still sets `ticks`
            // directly.
            if (!timerFrozen)
                ticks--;
        } else {
            // set the timer to 60 seconds
            boolean key = true;
            ServerPlayer[] playersFor = this.controller.getPlayersFor(level);
            // Solo Glide never takes the single-player reset below.
            if (data.minigame() == Minigame.GLIDE && switch (data.config()) {
                case GlideConfig(var type, var solo) -> solo;
                default -> false;
            })
                key = false;
            // A lone player resets the countdown to 60 seconds. A lobby with no players resets it
            // only while the timer is still positive, so an expired timer stays expired.
            if (key && playersFor.length == 1) { // timer resetting thing
                this.ticks = WAITING_TIME;
                for (ServerPlayer player : controller.getPlayersFor(level)) {
                    sendTopMessage(player, Component.translatable("minimega.playersRequiredToStartTheRound", 1));
                }
            } else if (this.ticks > 0) this.ticks = WAITING_TIME;
        }

        // An expired timer with no players left asks Fantasy to delete the level, and Discord is
        // told only when that call returns true.
        if (this.ticks <= 0) {
            ServerPlayer[] players = controller.getPlayersFor(level);
            if (players.length <= 0) {
                if (Fantasy.get(level.getServer()).tickDeleteLevel(level)) {
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, ComponentUtils.literal("Lobby " + level.dimension().identifier() + " has been unloaded."));
                }
            }
        }
    }

    /**
     * Battle maps get a size suffix: four or fewer players use `_small`, and more use `_large`.
     * For example, six players turn `x` into `x_large`. Other minigames return the id unchanged.
     */
    private Identifier getMapVariant(Minigame<?> minigame, Identifier winnningMap, int players) {
        if (minigame == Minigame.BATTLE) {
            return winnningMap.withSuffix("_" + switch (players) {
                case Integer i when i <= 4 -> "small";
                case Integer i when i <= 8 -> "large";
                default -> "large";
            });
        }
        return winnningMap;
    }
    // region Override Controllers

    @Override
    public void acceptPlayer(MinigameParty.PlayerSlot slot) {
        // A slot whose player cannot be resolved is ignored.
        MinigameParty party = slot.getParty();
        Optional<ServerPlayer> playerOptional = party.player(slot);
        if (playerOptional.isEmpty()) return;
        ServerPlayer player = playerOptional.get();
        // Clears glowing, fire, inventory and game mode, so state carried over from a previous map
        // does not stay on the player.
        player.setGlowingTag(false);
        player.clearFire();
        player.getInventory().clearContent();
        player.setGameMode(GameType.SURVIVAL);
    }

    /**
     * A lobby takes new players while its party has an empty slot.
     */
    @Override
    public boolean canAcceptNewPlayers() {
        // With no party attached to the level, the lobby accepts players.
        return ((MinecraftServerExtension) getLevel().getServer()).getLevelParty(getLevel()).map(MinigameParty::isAcceptingAnymorePlayers).orElse(true);
    }

    @Override
    public MinigameAbilities minigameAbilities() {
        // Takes the base abilities and only turns on `bareHotbar`.
        MinigameAbilities abilities = super.minigameAbilities();
        abilities.bareHotbar = true;
        return abilities;
    }

    // endregion

    public Vec3i winnerSpawnPos() {
        // Uses the first position of the spawn set with method 2, or the lobby spawn if that set
        // has no positions; a missing set throws.
        OnGameStartSpawnPositions obj = getGameRules().getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow();
        SpawnPositionSet obj2 = obj.spawnPositionSetStream().filter(spawnPositionSet -> spawnPositionSet.method == 2).findFirst().orElseThrow();
        return obj2.updatePlayerStream().findFirst().map(position -> new Vec3i(position.spawnX, position.spawnY, position.spawnZ)).orElse(spawnPos());
    }

    private Vec3i spawnPos(int index) {
        MinigameData data = getMinigameData();
        boolean playersNeedToBeInTheSameSpawnBlob = switch (data.config()) {
            case GlideConfig(var type, var solo) -> solo;
            default -> false;
        };
        // In solo Glide all players share the lobby spawn.
        if (playersNeedToBeInTheSameSpawnBlob) return spawnPos();
        OnGameStartSpawnPositions obj = getGameRules().getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow();
        SpawnPositionSet obj2 = obj.spawnPositionSetStream().filter(spawnPositionSet -> spawnPositionSet.method == 0).findFirst().orElseThrow();
        // Skips `index` entries of the method 0 set. An index past its end falls back to the lobby
        // spawn.
        return obj2.updatePlayerStream().skip(index).findFirst().map(position -> new Vec3i(position.spawnX, position.spawnY, position.spawnZ)).orElse(spawnPos());
    }
    public Vec3i spawnPos() {
        // `BlockPos.containing` floors each coordinate to a block position.
        return BlockPos.containing(updatePlayer.orElseThrow().spawnX, updatePlayer.orElseThrow().spawnY, updatePlayer.orElseThrow().spawnZ);
    }
    public float yRot() {
        return updatePlayer.orElseThrow().yRot;
    }
    public float xRot() {
        return updatePlayer.orElseThrow().xRot;
    }

    @Deprecated(forRemoval = true)
    private final List<UUID> readiedPlayers = new ArrayList<>();
    public List<UUID> getReadiedPlayers() {
        return readiedPlayers;
    }
    /**
     * The `contains` check keeps each UUID at most once, and un-readying a player who is not
     * listed does nothing.
     */
    @Override
    public void playerReady(ServerPlayer player, boolean ready) {
        if (ready) {
            if (readiedPlayers.contains(player.getUUID())) {
                return;
            }
            readiedPlayers.add(player.getUUID());
        } else {
            readiedPlayers.remove(player.getUUID());
        }
    }
    /**
     * Checks only the players currently in the level; listed UUIDs of players who have left do not
     * block the start.
     */
    private boolean allPlayersReady() {
        return Arrays.stream(controller.getPlayersFor(controller.getLevel())).map(ServerPlayer::getUUID).allMatch(readiedPlayers::contains);
    }

    /**
     * Placeholder with no entries, so `vote` ignores every vote until `tick` replaces it with a
     * box for the real maps. After that, `setup` returns true and the box is kept.
     */
    private BallotBox<Identifier> ballotBox = new BallotBox<>(List.of()) {
        @Override
        public boolean setup() {
            return false;
        }
    };
    private BallotBox<Identifier> getBallotBox() {
        return ballotBox;
    }

    @Override
    public void playerVoted(ServerPlayer player, Identifier resourceLocation) {
        // Votes for maps that are not in the box's entries are dropped by `vote`.
        getBallotBox().vote(player.getUUID(), resourceLocation);
    }

    private boolean timerFrozen = false;
    /**
     * Flips the freeze and returns the new state, which is true when the timer is now frozen.
     */
    public boolean toggleFreeze() {
        timerFrozen = !timerFrozen;
        return timerFrozen;
    }

    /**
     * Keeps one vote per player, keyed by UUID, so a later vote replaces an earlier one. The
     * winner is fixed the first time it is asked for.
     */
    private static class BallotBox<T> {
        public final Map<UUID, T> playerVotes = new ConcurrentHashMap<>();
        public final List<T> entries;
        BallotBox(List<T> entries) {
            this.entries = entries;
        }
        public void vote(UUID id, T entry) {
            if (!entries.contains(entry)) return;
            playerVotes.put(id, entry);
        }
        public void retractVote(UUID id) {
            playerVotes.remove(id);
        }
        /**
         * Returns true to tell `tick` that this box already holds real maps.
         */
        public boolean setup() {
            return true;
        }
        /**
         * Caches the first result, so later votes no longer change the outcome.
         */
        volatile T winner;

        public T winner() {
            if (winner != null) return winner;
            // pick randomly among the entries with the most votes
            Map<T, List<UUID>> tallies = new HashMap<>();
            // Every entry starts with an empty voter list, so maps with zero votes still take part
            // in the draw.
            entries.forEach(entry -> tallies.computeIfAbsent(entry, i -> new ArrayList<>()));
            playerVotes.forEach((uuid, map) -> {
                if (map == null) return;
                tallies.get(map).add(uuid);
            });
            // Groups entries by vote count, takes the highest count and picks one of its entries
            // at random. For example, with A and B at 2 votes and C at 0, the draw is between A
            // and B. With no entries the list is empty, and `nextInt(0)` throws.
            return winner = tallies.entrySet().stream().collect(Collectors.groupingBy(e -> e.getValue().size())).entrySet().stream().max(Map.Entry.comparingByKey()).stream().flatMap(e -> e.getValue().stream()).map(Map.Entry::getKey).collect(Collectors.collectingAndThen(Collectors.toList(), YAHOOO -> YAHOOO.get(ThreadLocalRandom.current().nextInt(YAHOOO.size()))));
        }
    }
}
