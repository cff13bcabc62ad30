/*
 * Runs the waiting phase before a round: accept reads spawn data from the "LevelRules" child
 * rules, and each tick counts down from 1200 ticks while enough players are present. Players may
 * ready up to skip the countdown and vote among the selected maps that also appear in the built-in
 * glide or fistfight lists. At zero, one tick shows each player a transition screen for the
 * winning map, and the next tick opens that map and sends every player to it. Once the countdown
 * has ended and no players remain, the level is passed to Fantasy for deletion.
 */
package dev.jab125.minimega.util.controller.lobby;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Strictness;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.IDiscordHandler;
import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.annotations.ServerSide;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.controller.AbstractMinigameController;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.obj.MinigameRules;
import dev.jab125.minimega.util.controller.obj.UpdatePlayer;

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

import net.minecraft.class_1297;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3298;
import net.minecraft.class_5455;

import xyz.nucleoid.fantasy.Fantasy;

public class LobbyMinigameController extends AbstractMinigameController<LobbyMinigameController> {
    /**
     * Empty until accept runs; every spawn helper below calls orElseThrow, so accept must come
     * first.
     */
    private Optional<UpdatePlayer> updatePlayer;
    /**
     * Countdown in ticks; it falls only while enough players are present and jumps to -9999 when
     * all of them are ready.
     */
    private int ticks = WAITING_TIME;
    /**
     * Loaded lazily by fetchRules, or set directly through setRules.
     */
    private MinigameRules minigameRules;
    /**
     * 20 ticks per second for 60 seconds, so the first countdown message reads 60 seconds.
     */
    private static final int WAITING_TIME = 20 * 60;

    public LobbyMinigameController(MinigamesController controller) {
        super(controller);
    }

    @Override
    public void writeNbt(class_2487 tag) {
        super.writeNbt(tag);
    }

    @Override
    public void readNbt(class_2487 tag) {
        super.readNbt(tag);
    }

    @Override
    public Minigame<LobbyMinigameController> getMinigame() {
        return Minigame.LOBBY;
    }

    @Override
    public void accept(JsonObject obj) {
        super.accept(obj);

        // Takes the first element of childRules that is an object whose "name" is "LevelRules";
        // orElseThrow makes accept fail if none matches.
        var levelRules = obj.getAsJsonArray("childRules").asList().stream().filter(jsonElement -> jsonElement instanceof JsonObject jsonObject && jsonObject.getAsJsonPrimitive("name").getAsString().equals("LevelRules")).findFirst().map(JsonElement::getAsJsonObject).orElseThrow();
        updatePlayer = getUpdatePlayer(levelRules);
    }

    @Override
    public <T extends Throwable> MinigameRules getRules() throws T {
        // fetchRules loads only when a level is present, so while the level is still null this
        // returns null.
        fetchRules();
        return minigameRules;
    }

    @ServerSide(crashesOnCall = false)
    private <T extends Throwable> void fetchRules() throws T {
        try {
            // Guarded so the resource is read and parsed only once; later calls reuse the cached
            // rules, including rules set through setRules.
            if (minigameRules == null && controller.getLevel() != null) {
                class_3298 resource = controller.getLevel().method_8503().method_34864().method_14486(Minimega.id("minimega_minigames/gamerules/lobby.json")).orElseThrow();
                String string;
                try (InputStream open = resource.method_14482()) {
                    string = new String(open.readAllBytes());
                }
                JsonElement json = new GsonBuilder().setStrictness(Strictness.LENIENT).create().fromJson(string, JsonElement.class);
                // resultOrPartial logs parse errors, then orElseThrow throws when no result could
                // be built; that exception leaves through the rethrow below, and minigameRules
                // stays null so the next call tries again.
                minigameRules = MinigameRules.CODEC.parse(JsonOps.INSTANCE, json).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
            }
        } catch (Throwable t) {
            // Sneaky rethrow so checked exceptions pass without being declared
            throw (T) t;
        }
    }


    @Override
    public void setRules(MinigameRules rules) {
        minigameRules = rules;
    }

    public void sendToLobby(class_5455 registryAccess, class_3222 player) {
        // Uses the lobby level with the spawn position and rotations stored from LevelRules;
        // throws if accept has not run.
        var updatePlayer = this.updatePlayer.orElseThrow();
        player.method_48105(controller.getLevel(), updatePlayer.spawnX, updatePlayer.spawnY, updatePlayer.spawnZ, Set.of(), (float) updatePlayer.yRot, (float) updatePlayer.xRot, true);
    }

    public void sendToLobbyInitial(class_5455 registryAccess, class_3222 player) {
        var updatePlayer = this.updatePlayer.orElseThrow();
        // Unlike sendToLobby, passes only the coordinates and rotations, with no level argument.
        player.method_5808(updatePlayer.spawnX, updatePlayer.spawnY, updatePlayer.spawnZ, (float) updatePlayer.yRot, (float) updatePlayer.xRot);
    }

    @ServerSide
    public class_3218 getLevel() {
        return controller.getLevel();
    }

    public class_2382 spawnPos() {
        // Builds a block position from the three stored spawn coordinates.
        return class_2338.method_49637(updatePlayer.orElseThrow().spawnX, updatePlayer.orElseThrow().spawnY, updatePlayer.orElseThrow().spawnZ);
    }

    public float yRot() {
        return (float) updatePlayer.orElseThrow().yRot;
    }

    public float xRot() {
        return (float) updatePlayer.orElseThrow().xRot;
    }

    /**
     * Glide map ids that tick accepts from the selected maps; a selected id not listed here is
     * dropped before voting.
     */
    private static final List<class_2960> validGlideMaps = List.of(
                    Minimega.id("cavern"),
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
                    Minimega.id("body")
    );

    private static final List<class_2960> validFistfightMaps = List.of(
                    Minimega.id("bedrock_box"),
                    Minimega.id("crimson_fortress"),
                    Minimega.id("skylines"),
                    Minimega.id("trial_chamber"),
                    Minimega.id("supernova_laboratory"),
                    Minimega.id("undersea_oasis"),
                    Minimega.id("skywars")
    );

    /**
     * Set once the transition screen has been sent, so the next tick at or below zero opens the
     * map instead of showing the screen again; this class never clears it.
     */
    boolean letPlayersKnow;

    @Override
    public void tick() {
        var level = controller.getLevel();
        var data = getMinigameData();
        // Lobbies outside a minigame server do nothing, not even the deletion check at the end.
        if (!Minimega.isMinigameServer(level.method_8503())) return;
        var selectedMaps = getMinigameData().selectedMaps();
        // Any other minigame gets an empty list, so its filtered maps are empty and tick returns
        // early.
        List<class_2960> mapsWeActuallyHave = data.minigame() == Minigame.GLIDE ? validGlideMaps : data.minigame() == Minigame.FISTFIGHT ? validFistfightMaps : List.of();
        // Filtering keeps the order of selectedMaps; for example, a glide lobby with selected
        // [canyon, skylines] keeps only [canyon].
        selectedMaps = selectedMaps == null ? null : selectedMaps.stream().filter(mapsWeActuallyHave::contains).toList();
        if (selectedMaps == null || selectedMaps.isEmpty()) return;

        // Only the placeholder returns false, so the box is built once from the first non-empty
        // filtered list, and later changes to selectedMaps do not rebuild it.
        if (!ballotBox.setup()) {
            ballotBox = new BallotBox<>(selectedMaps);
        }

        boolean enoughPlayers;
        if (data.minigame() == Minigame.GLIDE) {
            // && binds tighter than ||, so a solo glide starts with one player and any other glide
            // needs at least two.
            enoughPlayers = data.glideSolo().orElse(false) && controller.getPlayersFor(level).length > 0 || controller.getPlayersFor(level).length > 1;
        } else {
            boolean debug = ModLoader.getInstance().isDevelopmentEnvironment();
            // In a development environment one player is enough for non-glide games; otherwise at
            // least two are needed.
            enoughPlayers = debug && controller.getPlayersFor(level).length > 0 || controller.getPlayersFor(level).length > 1;
        }

        if (enoughPlayers) {
            // Checked before the decrement, so players see 60, 59 and so on, once every 20 ticks.
            if (ticks % 20 == 0) {
                for (class_3222 player : controller.getPlayersFor(level)) {
                    var abstractServerPlayer = player;
                    sendTopMessage(abstractServerPlayer, class_2561.method_43470("Time to start: " + ticks / 20 + " seconds"));
                }
            }
            // Ends the countdown early; the ticks <= 0 branch below then runs in this same tick.
            if (allPlayersReady()) ticks = -9999;
            if (ticks <= 0) {
                var players = controller.getPlayersFor(level);
                // winner() caches its pick, so the map shown on the transition screen is the same
                // map opened on the next tick.
                var map = getBallotBox().winner();
                if (!letPlayersKnow) {
                    for (class_3222 player : players) {
                        mapTransitionScreen(getMapInfo(data.minigame(), map), player);
                    }
                    letPlayersKnow = true;
                } else {
                    // Runs on the tick after the transition screen, since ticks keeps falling
                    // below zero and letPlayersKnow is now true.
                    var minigameController = Minimega.openMap(level.method_8503(), map, data);
                    for (class_3222 player : players) {
                        minigameController.sendToMap(level.method_30349(), player);
                        if (player.method_29504()) {
                            level.method_8503().method_3760().method_14556(player, false, class_1297.class_5529.field_26998);
                        }
                    }
                }
            }
            ticks--;
        } else {
            // True only when no players are present, because two or more players, or one player in
            // a solo glide, would have counted as enough; a countdown already at or below zero is
            // not rewound, which lets the deletion check below fire.
            if ((data.minigame() == Minigame.GLIDE && data.glideSolo().orElse(false)) || controller.getPlayersFor(level).length != 1) {
                if (ticks > 0) {
                    ticks = WAITING_TIME;
                }
            } else {
                // One player in a game that needs two: the countdown resets and the message is
                // repeated on every tick.
                ticks = WAITING_TIME;
                for (class_3222 player : controller.getPlayersFor(level)) {
                    var abstractServerPlayer = player;
                    sendTopMessage(abstractServerPlayer, class_2561.method_43470("1 or more additional players are required to start the round..."));
                }
            }
        }
        // Called on every tick while this condition holds; the Discord message is sent only on a
        // tick where tickDeleteWorld returns true.
        if (ticks <= 0 && controller.getPlayersFor(level).length <= 0) {
            if (Fantasy.get(level.method_8503()).tickDeleteWorld(level)) {
                Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, class_2561.method_43470("Lobby " + level.method_27983().method_29177() + " has been unloaded."));
            }
        }
    }

    @Override
    public void sendToMap(class_5455 access, class_3222 player, boolean late) {
        // Prepares the player for the lobby: clears the inventory, sets a fixed game mode, then
        // moves them to spawnPos with the stored rotations.
        player.method_5646();
        var inventory = player.method_31548();
        inventory.method_5448();
        var vec3i = spawnPos();
        player.method_7336(class_1934.field_9215);
        player.method_48105(controller.getLevel(), vec3i.method_10263(), vec3i.method_10264(), vec3i.method_10260(), Set.of(), yRot(), xRot(), true);
    }

    private boolean allPlayersReady() {
        // allMatch is true for an empty stream, but tick calls this only after enoughPlayers
        // guarantees at least one player.
        return Arrays.stream(controller.getPlayersFor(controller.getLevel())).map(class_1297::method_5667).allMatch(readiedPlayers::contains);
    }

    /**
     * Holds each player's id at most once, because playerReady skips ids that are already present.
     */
    private final List<UUID> readiedPlayers = new ArrayList<>();

    @Override
    public void playerReady(class_3222 player, boolean ready) {
        if (ready) {
            if (readiedPlayers.contains(player.method_5667())) return;
            readiedPlayers.add(player.method_5667());
        } else {
            readiedPlayers.remove(player.method_5667());
        }
    }

    // Placeholder box until maps are known; setup() returning false makes tick() replace it
    private BallotBox<class_2960> ballotBox = new BallotBox<>(List.of()) {
        @Override
        public boolean setup() {
            return false;
        }
    };

    private BallotBox<class_2960> getBallotBox() {
        return this.ballotBox;
    }

    @Override
    public void playerVoted(class_3222 player, class_2960 resourceLocation) {
        // Votes for an id outside the box's entries are ignored, which covers every vote sent
        // while the empty placeholder box is in place; a new vote from the same player replaces
        // the old one.
        getBallotBox().vote(player.method_5667(), resourceLocation);
    }

    @Override
    public boolean isSmallInventory() {
        return super.isSmallInventory();
    }

    private static class BallotBox<T> {

        /**
         * Keyed by player id, so each player holds at most one vote.
         */
        public final Map<UUID, T> playerVotes = new ConcurrentHashMap<>();
        public final List<T> entries;

        BallotBox(List<T> entries) {
            this.entries = entries;
        }

        public void vote(UUID uuid, T t) {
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
         * Once set, later votes no longer change the result.
         */
        volatile T winner;

        // Picks randomly among the entries sharing the highest vote count, then caches the result
        public T winner() {
            if (winner != null) {
                return winner;
            }
            Map<T, List<UUID>> results = new HashMap<>();
            // Seeding every entry lets maps with no votes compete with a count of zero, and
            // ensures results.get below finds a list, since vote stores only entries.
            entries.forEach(t -> results.computeIfAbsent(t, key -> new ArrayList<>()));
            playerVotes.forEach((uuid, t) -> {
                if (t != null)
                    results.get(t).add(uuid);
            });
            // Example: entries [a, b, c] with votes a, a, b give counts a=2, b=1, c=0; grouping by
            // count and taking the largest key leaves [a], so a wins; with no votes, all three
            // share count 0 and one is picked at random. tick builds the box only from a non-empty
            // list, so the final list is never empty there.
            return winner = results.entrySet().stream()
                    .collect(Collectors.groupingBy(entry -> entry.getValue().size()))
                    .entrySet().stream()
                    .max(Map.Entry.comparingByKey())
                    .stream()
                    .flatMap(entry -> entry.getValue().stream())
                    .map(Map.Entry::getKey)
                    .collect(Collectors.collectingAndThen(Collectors.toList(),
                            list -> list.get(ThreadLocalRandom.current().nextInt(list.size()))));
        }
    }
}
