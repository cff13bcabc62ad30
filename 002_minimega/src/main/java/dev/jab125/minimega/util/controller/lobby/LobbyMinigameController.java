/*
 * Runs the lobby between rounds and hands its players to a minigame map. accept reads the spawn
 * point from the "LevelRules" child rule, and the spawn and teleport methods read it back, so
 * accept must run before any of them. tick is the main loop: it filters the selected maps to those
 * this class knows, counts down while enough players are present, opens a randomly chosen map and
 * sends every lobby player to it, and asks Fantasy to delete the lobby level once the countdown
 * has ended and nobody is left. playerReady collects UUIDs that let tick end the countdown early.
 * Rules are loaded lazily from a data resource on the first getRules call.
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
import dev.jab125.minimega.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.annotations.ServerSide;
import dev.jab125.minimega.networking.S2CMapTransitionStartPayload;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.controller.AbstractMinigameController;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.obj.MinigameRules;
import dev.jab125.minimega.util.controller.obj.UpdatePlayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5455;

import xyz.nucleoid.fantasy.Fantasy;

public class LobbyMinigameController extends AbstractMinigameController<LobbyMinigameController> {
    /**
     * Null until accept runs, then holds the parsed spawn point and rotation used by every
     * teleport and spawn accessor below.
     */
    private Optional<UpdatePlayer> updatePlayer;

    /**
     * Countdown in ticks. At 20 per second the starting 1200 shows as 60 seconds. It is reset to
     * WAITING_TIME while the lobby is short of players, and a value of zero or below means the
     * round has already been launched.
     */
    private int ticks = 1200;
    private MinigameRules minigameRules;
    private static final int WAITING_TIME = 1200;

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
        // Only the first child rule whose "name" is "LevelRules" is used; orElseThrow makes accept
        // fail when no such rule exists.
        JsonObject ob = obj.getAsJsonArray("childRules").asList()
                .stream()
                .filter(element -> element instanceof JsonObject object && object.getAsJsonPrimitive("name").getAsString().equals("LevelRules"))
                .findFirst()
                .map(JsonElement::getAsJsonObject)
                .orElseThrow();
        this.updatePlayer = getUpdatePlayer(ob);
    }

    @Override
    public <T extends Throwable> MinigameRules getRules() throws T {
        // Loads on first use and then caches, so later calls return the same instance unless
        // setRules replaces it.
        fetchRules();
        return minigameRules;
    }

    @ServerSide(crashesOnCall = false)
    private <T extends Throwable> void fetchRules() throws T {
        try {
            // With no level yet, nothing is loaded and getRules returns whatever setRules stored,
            // possibly null; the next call with a level retries the load.
            if (minigameRules == null && this.controller.getLevel() != null) {
                String str;
                try (InputStream open = this.controller.getLevel().method_8503().method_34864().method_14486(Minimega.id("minimega_minigames/gamerules/lobby.json")).orElseThrow().method_14482()) {
                    str = new String(open.readAllBytes());
                }
                // The lenient Gson instance lets the resource contain JSON that a strict parser
                // would reject.
                JsonElement jsonElement = new GsonBuilder().setStrictness(Strictness.LENIENT).create().fromJson(str, JsonElement.class);
                // resultOrPartial logs each decode error through the mod logger before orElseThrow
                // fails on a missing result.
                minigameRules = MinigameRules.CODEC.parse(JsonOps.INSTANCE, jsonElement).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
            }
        } catch (Throwable t) {
            // rethrow checked exceptions without declaring them
            throw (T) t;
        }
    }

    @Override
    public void setRules(MinigameRules rules) {
        this.minigameRules = rules;
    }

    /**
     * Unlike sendToLobbyInitial, this also passes the controller's level, so it can move a player
     * who is currently in another level.
     */
    public void sendToLobby(class_5455 registryAccess, class_3222 player) {
        UpdatePlayer updatePlayer = this.updatePlayer.orElseThrow();
        player.method_48105(this.controller.getLevel(), updatePlayer.spawnX, updatePlayer.spawnY, updatePlayer.spawnZ, Set.of(), (float) updatePlayer.yRot, (float) updatePlayer.xRot, true);
    }

    public void sendToLobbyInitial(class_5455 registryAccess, class_3222 player) {
        UpdatePlayer updatePlayer = this.updatePlayer.orElseThrow();
        player.method_5808(updatePlayer.spawnX, updatePlayer.spawnY, updatePlayer.spawnZ, (float) updatePlayer.yRot, (float) updatePlayer.xRot);
    }

    @ServerSide
    public class_3218 getLevel() {
        return this.controller.getLevel();
    }
    public class_2382 spawnPos() {
        // Each coordinate goes through orElseThrow, so this throws if accept has not stored a
        // spawn point.
        return class_2338.method_49637(updatePlayer.orElseThrow().spawnX, updatePlayer.orElseThrow().spawnY, updatePlayer.orElseThrow().spawnZ);
    }

    public float yRot() {
        return (float) updatePlayer.orElseThrow().yRot;
    }

    public float xRot() {
        return (float) updatePlayer.orElseThrow().xRot;
    }

    private static final List<class_2960> validGlideMaps = List.of(
            Minimega.id("cavern"),
            Minimega.id("canyon"),
            Minimega.id("shrunk"),
            Minimega.id("temple"),
            Minimega.id("lighthouse")
    );

    private static final List<class_2960> validFistfightMaps = List.of(
            Minimega.id("bedrock_box"),
            Minimega.id("crimson_fortress"),
            Minimega.id("skylines"),
            Minimega.id("trial_chamber"),
            Minimega.id("supernova_laboratory"),
            Minimega.id("undersea_oasis")
    );

    @Override
    public void tick() {
        class_3218 level = this.controller.getLevel();
        MinigameData data = this.getMinigameData();

        if (!Minimega.isMinigameServer(level.method_8503())) return;

        List<class_2960> selectedMaps = this.getMinigameData().selectedMaps();
        // Only GLIDE and FISTFIGHT have known maps; for any other minigame the filtered list is
        // empty and tick does nothing.
        List<class_2960> mapsWeActuallyHave = data.minigame() == Minigame.GLIDE ? validGlideMaps : data.minigame() == Minigame.FISTFIGHT ? validFistfightMaps : List.of();
        selectedMaps = selectedMaps == null ? null : selectedMaps.stream().filter(mapsWeActuallyHave::contains).toList();

        if (selectedMaps != null && !selectedMaps.isEmpty()) {
            boolean enoughPlayers;
            // && binds tighter than ||, so a solo Glide round starts with one player and every
            // other case needs at least two.
            if (data.minigame() == Minigame.GLIDE) enoughPlayers = data.glideSolo().orElse(false) && this.controller.getPlayersFor(level).length > 0 || this.controller.getPlayersFor(level).length > 1;
            else {
                boolean debug = ModLoader.getInstance().isDevelopmentEnvironment();
                // In a development environment a single player is enough, which makes the
                // waiting-message branch below unreachable with one player.
                enoughPlayers = debug && this.controller.getPlayersFor(level).length > 0 || this.controller.getPlayersFor(level).length > 1;
            }
            if (enoughPlayers) {
                // Announces once a second; ticks / 20 turns 1200 into 60 and 400 into 20.
                if (ticks % 20 == 0) {
                    for (class_3222 player : this.controller.getPlayersFor(level)) {
                        this.sendTopMessage(player, class_2561.method_43470("Time to start: " + (ticks / 20) + " seconds"));
                    }
                }

                if (this.allPlayersReady()) {
                    // Forces the launch check below to pass on this same tick instead of waiting
                    // for the countdown.
                    this.ticks = -9999;
                }

                if (ticks <= 0) {
                    // Math.random() is below 1, so the index falls in 0 to size − 1; with three
                    // maps a roll of 0.7 gives index 2.
                    int index = (int) (Math.random() * selectedMaps.size());
                    AbstractMinigameController<?> minigameController = Minimega.openMap(level.method_8503(), selectedMaps.get(index), data);
                    for (class_3222 player : this.controller.getPlayersFor(level)) {
                        minigameController.sendToMap(level.method_30349(), player);
                        if (player.method_29504()) {
                            level.method_8503().method_3760().method_14556(player, false, class_1297.class_5529.field_26998);
                        }

                    }
                }

                // Keeps counting below zero after launch, so ticks stays non-positive and the
                // unload check can fire once the lobby empties.
                ticks--;
            }
            else if (!(data.minigame() == Minigame.GLIDE && data.glideSolo().orElse(false)) && this.controller.getPlayersFor(level).length == 1){
                ticks = WAITING_TIME;
                for (class_3222 player : this.controller.getPlayersFor(level)) {
                    this.sendTopMessage(player, class_2561.method_43470("1 or more additional players are required to start the round..."));
                }
            }
            else if (ticks > 0) {
                // With no players, a countdown still in progress is reset, but a finished one is
                // left alone so the lobby can still be unloaded.
                ticks = WAITING_TIME;
            }
            // Reached even when the player-count branches above are skipped, so an emptied lobby
            // is retried every tick until tickDeleteWorld reports success, and only that success
            // is relayed to Discord.
            if (ticks <= 0 && this.controller.getPlayersFor(level).length <= 0) {
                if (Fantasy.get(level.method_8503()).tickDeleteWorld(level)) {
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, class_2561.method_43470("Lobby " + level.method_27983().method_29177() + " has been unloaded."));
                }
            }
        }
    }

    @Override
    public void sendToMap(class_5455 access, class_3222 player, boolean late) {
        // Sends the transition payload first and then puts the player at the same spawn and
        // rotation that spawnPos, yRot and xRot read from updatePlayer.
        player.field_13987.method_14364(ServerNetworking.getInstance().play(new S2CMapTransitionStartPayload(getMinigame(), getCosmeticId(), Optional.empty(), false)));
        player.method_31548().method_5448();
        class_2382 vec3i = spawnPos();
        player.method_7336(class_1934.field_9215);
        player.method_48105(this.controller.getLevel(), vec3i.method_10263(), vec3i.method_10264(), vec3i.method_10260(), Set.of(), yRot(), xRot(), true);
    }

    private boolean allPlayersReady() {
        // allMatch is true for an empty player array, but tick only asks this once enoughPlayers
        // has confirmed that players are present.
        return Arrays.stream(this.controller.getPlayersFor(this.controller.getLevel())).map(class_1297::method_5667).allMatch(readiedPlayers::contains);
    }

    private final List<UUID> readiedPlayers = new ArrayList<>();

    @Override
    public void playerReady(class_3222 player, boolean ready) {
        if (ready) {
            // The early return keeps each UUID in the list only once, so a single remove call
            // fully un-readies a player.
            if (readiedPlayers.contains(player.method_5667())) return;
            readiedPlayers.add(player.method_5667());
        } else {
            readiedPlayers.remove(player.method_5667());
        }
    }

    @Override
    public boolean isSmallInventory() {
        return super.isSmallInventory();
    }
}
