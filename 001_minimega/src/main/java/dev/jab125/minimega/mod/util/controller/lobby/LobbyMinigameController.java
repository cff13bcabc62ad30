/*
 * Runs a lobby level where players wait, ready up and vote on a map before a minigame starts.
 * accept reads the lobby spawn from the level's rule tree, and the spawn and teleport methods
 * depend on it. Each tick keeps only the selected maps listed for the current minigame, builds a
 * ballot box once, and counts down while enough players are present. When the countdown ends, one
 * pass shows a transition screen and a later pass opens the winning map and moves the level's
 * party there. Readiness and votes arrive through playerReady and playerVoted.
 */
package dev.jab125.minimega.mod.util.controller.lobby;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.Strictness;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.grf.element.OnGameStartSpawnPositions;
import dev.jab125.minimega.grf.element.UpdatePlayer;
import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.IDiscordHandler;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.annotations.ServerSide;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.party.MinigameParty;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigameAbilities;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.obj.MinigameRules;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;

import xyz.nucleoid.fantasy.Fantasy;

public class LobbyMinigameController extends AbstractMinigameController<LobbyMinigameController> {

    /**
     * Null until accept runs, so the spawn and rotation methods below need accept first. They also
     * throw when the rule tree held no UpdatePlayer.
     */
    private Optional<UpdatePlayer> updatePlayer;
    /**
     * Countdown in ticks, shown as ticks / 20 seconds, so 1200 displays as 60 seconds.
     */
    private int ticks = 1200;
    private MinigameRules minigameRules;

    private static final int WAITING_TIME = 1200;

    public LobbyMinigameController(MinigamesController minigamesController) {
        super(minigamesController);
    }

    @Override
    public void writeNbt(CompoundTag tag) {
        super.writeNbt(tag);
    }

    @Override
    public void readNbt(CompoundTag tag) {
        super.readNbt(tag);
    }

    @Override
    public Minigame<LobbyMinigameController> getMinigame() {
        return Minigame.LOBBY;
    }

    @Override
    public void accept(__ROOT__ root) {
        super.accept(root);
        // Keeps the first UpdatePlayer element of the level rules; this is empty when there is
        // none.
        updatePlayer = root.getLevelRules().getFirstOf(UpdatePlayer.class);
    }

    @Override
    public <T extends Throwable> MinigameRules getRules() throws T {
        // Rules are loaded lazily on first request and then cached.
        fetchRules();
        return minigameRules;
    }

    @ServerSide(crashesOnCall = false)
    private <T extends Throwable> void fetchRules() throws T {
        try {
            if (minigameRules == null && controller.getLevel() != null) {
                var resource = controller.getLevel().getServer().getResourceManager().getResource(Minimega.id("minimega_minigames/gamerules/lobby.json")).orElseThrow();
                String str;
                // Decodes the bytes with the platform default charset.
                try (var inputStream = resource.open()) { str = new String(inputStream.readAllBytes()); }
                JsonElement gameRulesElement = new GsonBuilder().setStrictness(Strictness.LENIENT).create().fromJson(str, JsonElement.class);
                minigameRules = MinigameRules.CODEC.parse(JsonOps.INSTANCE, gameRulesElement).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
            }
        } catch (Throwable t) {
            // rethrown unchecked through the type parameter
            throw (T) t;
        }
    }

    @Override
    public void setRules(MinigameRules rules) {
        // Replacing the cache makes later getRules calls skip loading lobby.json.
        minigameRules = rules;
    }

    public void sendToLobby(RegistryAccess registries, ServerPlayer serverPlayer) {
        var updatePlayer = this.updatePlayer.orElseThrow();
        // Puts the player at the exact UpdatePlayer coordinates and rotation on this controller's
        // level.
        serverPlayer.teleportTo(controller.getLevel(), updatePlayer.spawnX, updatePlayer.spawnY, updatePlayer.spawnZ,
                Set.of(), updatePlayer.yRot, updatePlayer.xRot, true);
    }

    public void sendToLobbyInitial(RegistryAccess registries, ServerPlayer player) {
        var updatePlayer = this.updatePlayer.orElseThrow();
        // Uses the current player count on the level as an index into the start positions. For
        // example, with 2 players counted, the third position of the method 0 set is chosen.
        Vec3i npos = spawnPos(controller.getPlayersFor(controller.getLevel()).length);
        player.snapTo(npos.getX(), npos.getY(), npos.getZ(), updatePlayer.yRot, updatePlayer.xRot);
    }

    @ServerSide
    public ServerLevel getLevel() {
        return controller.getLevel();
    }

    public Vec3i spawnPos() {
        // BlockPos.containing rounds each coordinate down to its block.
        return BlockPos.containing(updatePlayer.orElseThrow().spawnX, updatePlayer.orElseThrow().spawnY, updatePlayer.orElseThrow().spawnZ);

    }

    public float yRot() {
        return updatePlayer.orElseThrow().yRot;
    }

    public float xRot() {
        return updatePlayer.orElseThrow().xRot;
    }

    /**
     * A selected map survives in tick only if it appears in the list for the current minigame.
     * Battle ids gain a "_large" suffix when opened.
     */
    private static final List<Identifier> validGlideMaps = List.of(Minimega.id("cavern"),
            Minimega.id("canyon"),
            Minimega.id("shrunk"),
            Minimega.id("temple"),
            Minimega.id("lighthouse"),
            Minimega.id("dragon"),
            Minimega.id("celts"),
            Minimega.id("excalibur"),
            Minimega.id("icarus"),
            Minimega.id("mobs"),
            Minimega.id("kraken"),
            Minimega.id("yeti"),
            Minimega.id("body"));


    private static final List<Identifier> validFistfightMaps = List.of(
            Minimega.id("bedrock_box"),
            Minimega.id("crimson_fortress"),
            Minimega.id("skylines"),
            Minimega.id("trial_chamber"),
            Minimega.id("supernova_laboratory"),
            Minimega.id("undersea_oasis"),
            Minimega.id("skywars")
    );
    private static final List<Identifier> validTumbleMaps = List.of(
            Minimega.id("basic_arena")
    );
    private static final List<Identifier> validBattleMaps = List.of(
            Minimega.id("shrunk"),
            Minimega.id("crucible"),
            Minimega.id("cavern")
    );

    /**
     * Makes the transition screen go out on one pass and the map open on a later pass.
     */
    boolean letPlayersKnow;
    @Override
    public void tick() {
        var level = controller.getLevel();
        var data = getMinigameData();
        // Lobbies on servers that are not minigame servers do nothing.
        if (!Minimega.isMinigameServer(level.getServer())) return;
        List<Identifier> selectedMaps = getMinigameData().selectedMaps();
        // Minigames without a list get an empty one, so every selection is filtered out and tick
        // returns.
        var mapsWeActuallyHave = data.minigame() == Minigame.GLIDE ? validGlideMaps : data.minigame() == Minigame.FISTFIGHT ? validFistfightMaps : data.minigame() == Minigame.TUMBLE ? validTumbleMaps : data.minigame() == Minigame.BATTLE ? validBattleMaps : List.<Identifier>of();
        selectedMaps = selectedMaps == null ? null : selectedMaps.stream().filter(mapsWeActuallyHave::contains).toList();
        if (selectedMaps == null) return;
        else if (selectedMaps.isEmpty()) return;
        // The initial placeholder box reports false from setup, so the first tick with maps
        // replaces it with a real box over the filtered maps. That box reports true and is kept,
        // even if the selection changes later.
        if (!getBallotBox().setup()) ballotBox = new BallotBox<>(selectedMaps);

                        // Glide needs 1 player in solo mode and 2 otherwise. Other minigames need
                        // 2, or 1 in a development environment.
                        var b = data.minigame() == Minigame.GLIDE ? ((data.glideSolo().orElse(false)  && controller.getPlayersFor(level).length > 0) || controller.getPlayersFor(level).length > 1) :
                                (ModLoader.getInstance().isDevelopmentEnvironment() ? controller.getPlayersFor(level).length > 0 : controller.getPlayersFor(level).length > 1);
                        if (b) {
                            // Runs once every 20 ticks, so the message updates once per displayed
                            // second.
                            if (ticks % 20 == 0) {
                                for (var player : controller.getPlayersFor(level)) {
                                    sendTopMessage(player, Component.literal("Time to start: " + (ticks / 20) + " seconds"));
                                }
                            }
                            if (allPlayersReady()) {
                                // Forces the start branch below to run on this same tick. There is
                                // always at least one player here, because b required it.
                                ticks = -9999;
                            }
                            if (ticks <= 0) {
                                var players = controller.getPlayersFor(level);
                                // winner is cached after its first call, so the transition screen
                                // and the later map opening use the same map.
                                Identifier idDesired = getMapVariant(data.minigame(), getBallotBox().winner());
                                if (!letPlayersKnow) {
                                    for (var player : players) {
                                        mapTransitionScreen(getMapInfo(data.minigame(), idDesired), player);
                                    }
                                    letPlayersKnow = true;
                                } else {
                                    {
                                        var v = Minimega.openMap(level.getServer(), idDesired, data);
                                        var levelParty = ((MinecraftServerExtension) level.getServer()).getLevelParty(level);
                                        levelParty.ifPresent(party -> party.transferToLevel(v.controller.getLevel()));
                                    }
                                }
                            }
                            // Freezing only stops the decrement; readying everyone still ends the
                            // countdown.
                            if (!timerFrozen) ticks--;
                        } else {
                            // With b false, a count other than 1 means nobody is present.
                            // Resetting only while ticks is positive leaves a finished countdown
                            // at or below zero, which lets the unload check below fire.
                            if ((data.minigame() == Minigame.GLIDE && data.glideSolo().orElse(false)) || controller.getPlayersFor(level).length != 1) {
                                if (ticks > 0) ticks = WAITING_TIME;
                            } else {
                                // A lone player outside glide solo keeps the timer at full and is
                                // told to wait.
                                ticks = WAITING_TIME;
                                for (var player : controller.getPlayersFor(level)) {
                                    var componentPart = Component.literal("1 or more additional players are required to start the round...");
                                    sendTopMessage(player, componentPart);
                                }
                            }
                        }
                        // The lobby level is only deleted after its countdown ended and every
                        // player has left. The message is relayed only when Fantasy reports the
                        // deletion.
                        if (ticks <= 0 && controller.getPlayersFor(level).length <= 0) if (Fantasy.get(level.getServer()).tickDeleteLevel(level)) {
                            Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, Component.literal("Lobby " + level.dimension().identifier() + " has been unloaded."));
                        }
                    }

    private Identifier getMapVariant(Minigame<?> minigame, Identifier id) {
        // For example, a battle vote for cavern opens cavern_large.
        return minigame == Minigame.BATTLE ? id.withSuffix("_large") : id;
    }

    @Override
    public void acceptPlayer(MinigameParty.PlayerSlot playerSlot) {
        var party = playerSlot.getParty();
        var player1 = party.player(playerSlot);
        // Slots without a present player are skipped.
        if (player1.isEmpty()) return;
        var player = player1.get();
        // Clears glow, fire, inventory and game mode left over from a previous game.
        player.setGlowingTag(false);
        player.clearFire();
        player.getInventory().clearContent();
        player.setGameMode(GameType.SURVIVAL);
    }

    @Override
    public MinigameAbilities minigameAbilities() {
        var miniGameAbilities = super.minigameAbilities();
        // Starts from the parent's abilities and only turns on bareHotbar.
        miniGameAbilities.bareHotbar = true;
        return miniGameAbilities;
    }

    public Vec3i winnerSpawnPos() {
        // Takes the first position of the first spawn set with method 2, or the lobby spawn if
        // that set is empty. It throws if there is no OnGameStartSpawnPositions element or no
        // method 2 set.
        return getGameRules().getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow()
                .spawnPositionSetStream()
                .filter(e -> e.method == 2)
                .findFirst().orElseThrow()
                .updatePlayerStream().findFirst().map(t -> new Vec3i(t.spawnX, t.spawnY, t.spawnZ)).orElse(spawnPos())
                ;
    }

    private Vec3i spawnPos(int i) {
        // Glide solo players all start at the single lobby spawn.
        if (getMinigameData().glideSolo().orElse(false)) return spawnPos();
        // Picks the i-th position of the first method 0 set. If fewer than i + 1 positions exist,
        // it falls back to the lobby spawn.
        return getGameRules().getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow()
                .spawnPositionSetStream()
                .filter(e -> e.method == 0)
                .findFirst().orElseThrow()
                .updatePlayerStream().skip(i).findFirst().map(t -> new Vec3i(t.spawnX, t.spawnY, t.spawnZ)).orElse(spawnPos())
                ;
    }

    private boolean allPlayersReady() {
        // A player counts as ready only if their UUID is in readiedPlayers.
        return Arrays.stream(controller.getPlayersFor(controller.getLevel())).map(Entity::getUUID).allMatch(readiedPlayers::contains);
    }

    @Deprecated(forRemoval = true)
    private final List<UUID> readiedPlayers = new ArrayList<>();

    public List<UUID> getReadiedPlayers() {
        return readiedPlayers;
    }

    @Override
    public void playerReady(ServerPlayer player, boolean b) {
        if (b) {
            // Readying twice is ignored, so each UUID is stored at most once.
            if (readiedPlayers.contains(player.getUUID())) return;
            readiedPlayers.add(player.getUUID());
        } else {
            readiedPlayers.remove(player.getUUID());
        }
    }

    private BallotBox<Identifier> getBallotBox() {
        return ballotBox;
    }

    /**
     * Has no entries, so votes cast before tick replaces this box are dropped by vote.
     */
    private BallotBox<Identifier> ballotBox = new BallotBox<>(List.of()) {
        @Override
        public boolean setup() {
            return false;
        }
    };

    @Override
    public void playerVoted(ServerPlayer player, Identifier resourceLocation) {
        getBallotBox().vote(player.getUUID(), resourceLocation);
    }

    private boolean timerFrozen = false;

    public boolean toggleFreeze() {
        // Returns the new state so the caller can report it.
        timerFrozen = !timerFrozen;
        return timerFrozen;
    }

    /**
     * Collects one vote per player over a fixed list of entries and picks a winner once.
     */
    private static class BallotBox<T> {
        public final Map<UUID, T> playerVotes = new ConcurrentHashMap<>();
        public final List<T> entries;
        volatile T winner;

        BallotBox(List<T> entries) {
            this.entries = entries;
        }

        public void vote(UUID uuid, T t) {
            // Votes for anything outside entries are ignored; a later valid vote replaces the
            // player's earlier one.
            if (!entries.contains(t)) return;
            playerVotes.put(uuid, t);
        }

        public void retractVote(UUID uuid) {
            playerVotes.remove(uuid);
        }

        public boolean setup() {
            return true;
        }

        /**
         * The first call fixes the result and later calls return it unchanged. It needs at least
         * one entry, since an empty candidate list makes nextInt(0) throw.
         */
        public T winner() {
            if (winner != null) return winner;
            Map<T, List<UUID>> results = new HashMap<>();
            // Every entry starts with an empty voter list, so maps with no votes still compete at
            // a count of 0.
            entries.forEach(t -> results.computeIfAbsent(t, unused -> new ArrayList<>()));
            playerVotes.forEach((k, v) -> {
                if (v != null) results.get(v).add(k);
            });
            // Groups entries by vote count, takes the highest count and picks one entry at random
            // among its ties. For example, votes a, a, b over a, b, c choose a; with no votes, any
            // of the three may win.
            return winner = results.entrySet().stream().collect(Collectors.groupingBy(t -> t.getValue().size())).entrySet().stream().max(Map.Entry.comparingByKey()).stream().flatMap(j -> j.getValue().stream()).map(Map.Entry::getKey).collect(Collectors.collectingAndThen(Collectors.toList(), t -> t.get(ThreadLocalRandom.current().nextInt(t.size()))));
        }
    }
}
