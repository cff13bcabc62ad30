/*
 * Runs one Glide race inside its own level. Players arrive through sendToMap, which equips them,
 * gives them a colour slot and moves them to the course start. A tick-driven stage machine then
 * takes the race from waiting for clients to load, through a countdown and the race itself, to a
 * timed hurry-up after the first finisher, and finally a closing phase that hands everyone off and
 * deletes the world. The course comes from a JSON map description in accept: numbered checkpoint
 * boxes, optional score rings and a finish box. Each tick turns every player's checkpoint and
 * position into a RaceProgress stored at their colour index. All of this is saved to and loaded
 * from NBT.
 */
package dev.jab125.minimega.util.controller.glide;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.IDiscordHandler;
import dev.jab125.minimega.Legacy4JMethods;
import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.annotations.ClientSide;
import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.networking.S2CColorIdPayload;
import dev.jab125.minimega.networking.S2CMapTransitionStartPayload;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.ProgressUtil;
import dev.jab125.minimega.util.controller.AbstractMinigameController;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.lobby.LobbyMinigameController;
import dev.jab125.minimega.util.controller.obj.MinigameRules;
import dev.jab125.minimega.util.controller.obj.UpdatePlayer;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1923;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3542;
import net.minecraft.class_3902;
import net.minecraft.class_4076;
import net.minecraft.class_5455;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9334;

import xyz.nucleoid.fantasy.Fantasy;

/**
 * Stage values rise in the order they are entered, from WAITING through COUNTDOWN, MAINGAME and
 * HURRYUP to FINISHED. The tick logic compares them with ==, so adding a stage means adding its
 * own branch in tick.
 */
public class GlideMinigameController extends AbstractMinigameController<GlideMinigameController> {
    public static final int WAITING = 0;
    public static final int COUNTDOWN = 1;
    public static final int MAINGAME = 2;
    public static final int HURRYUP = 3;
    public static final int FINISHED = 4;

    /**
     * 200 ticks; tick divides tick counts by 20 when it shows seconds, so this is shown as a 10
     * second countdown.
     */
    public static final int TICKS_BEFORE_START = 200;

    /**
     * Always true for this minigame, so nearby players are hidden whatever the stage.
     */
    @Override
    public boolean hideNearbyPlayers() {
        return true;
    }

    /**
     * New players are refused only during HURRYUP and FINISHED. Players who join during MAINGAME
     * are treated as late loaders in playerLoadedIn.
     */
    @Override
    public boolean canAcceptNewPlayers() {
        return isBeforeStart() || getStage() == MAINGAME;
    }

    /**
     * Persisted through writeNbt and readNbt. Change it through setStage so that the controller is
     * marked dirty.
     */
    private int stage = WAITING;
    /**
     * Countdown ticks left in the COUNTDOWN stage. tick reads it, then lowers it by one each tick,
     * and the race starts once it reaches zero or less.
     */
    private int ticksBeforeStart = TICKS_BEFORE_START;
    /**
     * Shared timer for the HURRYUP and FINISHED stages, read and written through getGameTimer and
     * setGameTimer. It starts at Integer.MAX_VALUE so that it never runs out before one of those
     * stages sets it.
     */
    private int ticksRemaining = Integer.MAX_VALUE;
    /**
     * Load grace period while WAITING. Each sendToMap resets it to 200, so every new arrival
     * restarts the wait. It is not saved to NBT.
     */
    private int ticksToWaitForPlayers = TICKS_BEFORE_START;
    /**
     * Only filled by readNbt, which adds boxes that are not already in the list, and exposed
     * through getPlayerAABBs.
     */
    private ArrayList<class_238> playerAABBs = new ArrayList<>();
    /**
     * Indexed by colour id, 0 to 15. tick replaces the whole array every tick, so entries for
     * players who have left disappear on the next tick.
     */
    private RaceProgress[] playerRaceProgresses = new RaceProgress[16];
    /**
     * Marks which colour ids are taken. setColor claims the lowest free index, and tick rebuilds
     * the array from the players who are present.
     */
    private boolean[] slots = new boolean[16];

    public GlideMinigameController(MinigamesController controller) {
        super(controller);
    }

    /**
     * Players sent to the map whose clients have not yet reported loading. playerLoadedIn removes
     * them, and the WAITING branch of tick drains the list when the grace period runs out.
     */
    private List<class_3222> loadingPlayers = new ArrayList<>();
    /**
     * The subset of loadingPlayers sent with late=true. Only these may finish loading once the
     * stage has left WAITING.
     */
    private List<class_3222> lateLoadingPlayers = new ArrayList<>();

    /**
     * Prepares a player for the race and places them on the course. The order matters: the player
     * is recorded as loading and the map-transition payload is sent before the player state is
     * reset and the player is teleported.
     */
    @Override
    public void sendToMap(class_5455 registry, class_3222 serverPlayer, boolean late) {
        // Any arrival restarts the full 200-tick wait, so the countdown cannot begin while players
        // keep joining.
        ticksToWaitForPlayers = TICKS_BEFORE_START;
        if (late) {
            lateLoadingPlayers.add(serverPlayer);
        }
        loadingPlayers.add(serverPlayer);
        // The third payload argument carries the "plastic" id only when the theme read from
        // MapOptions is 9; otherwise it is empty.
        serverPlayer.field_13987.method_14364(ServerNetworking.getInstance().play(new S2CMapTransitionStartPayload(this.getMinigame(), getCosmeticId(), theme == 9 ? Optional.of(Minimega.id("plastic")) : Optional.empty(), late)));
        // The spawn comes from Cache, which reads the updatePlayer data of checkpoint 0. If that
        // checkpoint or its data is missing, the lookup throws here.
        class_243 bottomCenter = getCache().getInitialSpawnPoint().method_61082();
        EntityExtension mm$serverPlayer = ((EntityExtension) (serverPlayer));
        // Colour assignment throws IndexOutOfBoundsException when all 16 slots are taken, before
        // any other player state has changed.
        setColor(mm$serverPlayer);
        // -1 means no checkpoint reached yet. With -1 the progress calculation in tick skips
        // interpolation and reports 0 progress.
        mm$serverPlayer.mm$respawnCheckpoint(-1);
        mm$serverPlayer.mm$checkpoint(-1);
        mm$serverPlayer.mm$finishedMap(false);
        mm$serverPlayer.mm$clearPrevAABB();
        // Puts the player in adventure mode and then clears the inventory, so the only item they
        // hold is the one built below.
        serverPlayer.method_7336(class_1934.field_9216);
        serverPlayer.method_31548().method_5448();
        // Builds the race item with two enchantments at level 1 and two data components. If either
        // enchantment cannot be found in the registry, the call throws.
        class_1799 itemStack = class_1802.field_8833.method_7854();
        itemStack.method_7978(registry.method_58561(class_1893.field_9113).orElseThrow(), 1);
        itemStack.method_7978(registry.method_58561(class_1893.field_9109).orElseThrow(), 1);
        itemStack.method_57379(class_9334.field_49630, class_3902.field_17274);
        itemStack.method_57379(class_9334.field_49641, false);
        // the inventory slot that maps to the chest equipment slot
        serverPlayer.method_31548().method_5447(
                class_1661.field_56551.int2ObjectEntrySet().stream().filter(entry -> entry.getValue() == class_1304.field_6174).map(Int2ObjectMap.Entry::getIntKey).findFirst().orElseThrow()
                , itemStack);
        // Teleports into this controller's level at the bottom centre of the spawn block. Cache's
        // yaw and pitch are passed in that order.
        serverPlayer.method_48105(this.controller.getLevel(), bottomCenter.field_1352, bottomCenter.field_1351, bottomCenter.field_1350, Set.of(), cache.getYRot(), cache.getXRot(), true);
        serverPlayer.method_23669();
    }

    @Override
    public void playerLoadedIn(class_3222 serverPlayer) {
        // After WAITING, only players sent late may finish loading. Anyone else is given the "Too
        // late!" message through their connection.
        if (stage != WAITING && !lateLoadingPlayers.contains(serverPlayer)) {
            serverPlayer.field_13987.method_52396(class_2561.method_43470("Too late!"));
        } else if (!loadingPlayers.contains(serverPlayer)) {
            serverPlayer.field_13987.method_52396(class_2561.method_43470("allegedly loaded in but is not in the list of players"));
        } else {
            loadingPlayers.remove(serverPlayer);
            lateLoadingPlayers.remove(serverPlayer);
        }
    }

    /**
     * Gives the player the lowest free colour index and marks it taken. For example, with slots 0
     * and 1 taken and slot 2 free, the player gets id 2. If all 16 are taken, it throws instead of
     * assigning.
     */
    private void setColor(EntityExtension mm$serverPlayer) {
        for (int i = 0; i < slots.length; i++) {
            if (!slots[i]) {
                mm$serverPlayer.mm$setColorId(i);
                slots[i] = true;
                return;
            }
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public Minigame<GlideMinigameController> getMinigame() {
        return Minigame.GLIDE;
    }

    /**
     * Map theme id read from MapOptions in accept. It is -1 when the saved data has no theme key.
     */
    private int theme = -1;


    @Override
    public void writeNbt(class_2487 tag) {
        // Besides the superclass data, saves stage, timers, theme and the course. Checkpoints and
        // score rings are stored as byte blobs from codecFromStreamCodec. If encoding fails, the
        // error is logged and orElseThrow aborts the save.
        super.writeNbt(tag);

        tag.method_10566("playerProgresses", RACE_PROGRESS_ARRAY_CODEC.encodeStart(class_2509.field_11560, playerRaceProgresses).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        tag.method_10569("stage", stage);
        tag.method_10569("ticksBeforeStart", ticksBeforeStart);
        tag.method_10569("ticksRemaining", ticksRemaining);
        tag.method_10566("checkpoints", CHECKPOINTS_LIST_CODEC.encodeStart(class_2509.field_11560, checkpoints).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        tag.method_10566("scoreRings", SCORE_RINGS_LIST_CODEC.encodeStart(class_2509.field_11560, scoreRings).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        tag.method_10566("finishLine", AABB_CODEC.encodeStart(class_2509.field_11560, finishLine).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        // The key here must match the one readNbt checks, or saved boxes are not restored.
        tag.method_10566("minimega:playeraabbs2", AABB_LIST_CODEC.encodeStart(class_2509.field_11560, playerAABBs).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        tag.method_10569("theme", theme);
    }

    /**
     * Has an empty body: the box passed in is not stored anywhere.
     */
    public void addAABB(class_238 bb) {
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller change this controller's
     * state.
     */
    public ArrayList<class_238> getPlayerAABBs() {
        return playerAABBs;
    }

    /**
     * Returns the current array from the latest tick; the next tick replaces it.
     */
    public RaceProgress[] getPlayerRaceProgresses() {
        return playerRaceProgresses;
    }

    /**
     * Marks the controller dirty so the new countdown value is persisted.
     */
    public void setTicksBeforeStart(int ticksBeforeStart) {
        this.ticksBeforeStart = ticksBeforeStart;
        controller.dirty();
    }

    public int getTicksBeforeStart() {
        return ticksBeforeStart;
    }

    /**
     * True for WAITING and COUNTDOWN, the stages before the race starts.
     */
    public boolean isBeforeStart() {
        return getStage() == WAITING || getStage() == COUNTDOWN;
    }

    /**
     * True while the race is running, including the hurry-up after the first finisher.
     */
    public boolean isPlaying() {
        return getStage() == MAINGAME || getStage() == HURRYUP;
    }

    /**
     * Restores what writeNbt saved. Each missing key falls back to a default: a fresh 16-slot
     * progress array, empty course lists, a zero-size box at -999 for the finish line, and theme
     * -1. A value that is present but cannot be parsed is logged and then throws.
     */
    @Override
    public void readNbt(class_2487 tag) {
        super.readNbt(tag);
        if (tag.method_10545("playerProgresses")) {
            playerRaceProgresses = (RACE_PROGRESS_ARRAY_CODEC.parse(class_2509.field_11560, tag.method_10580("playerProgresses")).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        } else {
            playerRaceProgresses = new RaceProgress[16];
        }
        // Missing integers read as 0. For stage that means WAITING, and for the timers it means a
        // countdown or game timer that is already expired.
        stage = tag.method_10550("stage").orElse(0);
        ticksBeforeStart = tag.method_10550("ticksBeforeStart").orElse(0);
        ticksRemaining = tag.method_10550("ticksRemaining").orElse(0);
        if (tag.method_10545("checkpoints")) {
            checkpoints = CHECKPOINTS_LIST_CODEC.parse(class_2509.field_11560, tag.method_10580("checkpoints")).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
        } else {
            checkpoints = new ArrayList<>();
        }
        if (tag.method_10545("scoreRings")) {
            scoreRings = SCORE_RINGS_LIST_CODEC.parse(class_2509.field_11560, tag.method_10580("scoreRings")).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
        } else {
            scoreRings = new ArrayList<>();
        }
        if (tag.method_10545("finishLine")) {
            finishLine = AABB_CODEC.parse(class_2509.field_11560, tag.method_10580("finishLine")).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
        } else {
            finishLine = new class_238(-999,-999,-999,-999,-999,-999);
        }
        // A new Cache is needed because its spawn and rotation values come from the checkpoints
        // that were just loaded.
        cache = this.new Cache();
        // Loaded boxes are merged into the current list with duplicates skipped, not used to
        // replace it.
        if (tag.method_10545("minimega:playeraabbs2")) {
            for (class_238 aabb : AABB_LIST_CODEC.parse(class_2509.field_11560, tag.method_10580("minimega:playeraabbs2")).resultOrPartial(Minimega.LOGGER::error).orElseThrow()) {
                if (!playerAABBs.contains(aabb)) playerAABBs.add(aabb);
            }
        }
        // With a theme key present but unreadable, the fallback is 0, not -1.
        if (tag.method_10545("theme")) {
            theme = tag.method_10550("theme").orElse(0);
        } else {
            theme = -1;
        }
    }

    /**
     * Every stage change marks the controller dirty so that the stage is saved.
     */
    public void setStage(int stage) {
        this.stage = stage;
        controller.dirty();
    }

    public int getStage() {
        return stage;
    }

    /**
     * Until a TargetArea is parsed, this is a zero-size box at -999 on every axis.
     */
    private class_238 finishLine = new class_238(-999,-999,-999,-999,-999,-999);

    public class_238 getFinishLine() {
        return finishLine;
    }

    /**
     * Builds a new rule set on every call: whitelist mode for destroying, placing, using and block
     * use, with empty lists for the last two.
     */
    @Override
    public <R extends Throwable> MinigameRules getRules() throws R {
        MinigameRules defaultRules = new MinigameRules(new MinigameRules.DestroyPermissions(MinigameRules.Mode.WHITELIST), new MinigameRules.PlacePermissions(MinigameRules.Mode.WHITELIST), new MinigameRules.UsePermissions(MinigameRules.Mode.WHITELIST, List.of()), new MinigameRules.BlockUsePermissions(MinigameRules.Mode.WHITELIST, List.of()), new MinigameRules.Timers(), new MinigameRules.Sounds(), false);
        return defaultRules;
    }

    @Override
    public void tick() {
        // The stage branches below are separate ifs, not an else chain. A stage change made
        // earlier in a tick is therefore acted on later in the same tick: COUNTDOWN can become
        // MAINGAME and check for finishers right away.
        super.tick();
        class_3218 serverLevel = this.controller.getLevel();
        // WAITING does nothing until at least one player is in the level.
        if (getStage() == WAITING) {
            if (this.controller.getPlayersFor(serverLevel).length > 0) {
                // The countdown starts once every loading player has reported in, or once the
                // grace period runs out. Going from 200 down to -1 takes 201 decrements, so a
                // player who never loads holds the start for a little over 200 ticks after the
                // last arrival.
                if (ticksToWaitForPlayers >= 0 && !loadingPlayers.isEmpty()) {
                    ticksToWaitForPlayers--;
                } else {
                    // Players still loading when the wait expires are handled and taken off the
                    // list, so the race does not keep waiting for them.
                    if (!loadingPlayers.isEmpty()) {
                        for (final class_3222 serverPlayer : loadingPlayers.toArray(class_3222[]::new)) {
                            serverPlayer.method_14231();
                            loadingPlayers.remove(serverPlayer);
                        }
                        loadingPlayers.clear();
                    }
                    // Sets the countdown to 200 ticks, which is shown to players as 10 seconds.
                    setStage(COUNTDOWN);
                    setTicksBeforeStart(200);
                }
            }
        } else if (getStage() == COUNTDOWN) {
            // The value is read before this tick's decrement. A value of 200 shows "10 seconds"
            // and 20 shows "1 seconds", and the race starts on the tick that reads 0.
            int toWait = getTicksBeforeStart();
            if (getTicksBeforeStart() <= 0) {
                setStage(MAINGAME);
                Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.GOOD, class_2561.method_43470(
                    "A Glide: " +
                    getCosmeticId() +
                    " match has begun with the following players: [" +
                            Arrays.stream(this.controller.getPlayersFor(serverLevel)).map(p -> p.method_7334().getName()).collect(Collectors.joining(", ")) +
                    "]"));
                for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
                    sendTopMessage(serverPlayer, class_2561.method_43470("Round start!"));
                }
            } else if (toWait % 20 == 0) {
                for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
                    sendTopMessage(serverPlayer, class_2561.method_43470("Time to start: " + (toWait / 20) + " seconds"));
                }
            }
            for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
                serverPlayer.method_23668();
            }
            // The decrement also runs on the tick that starts the race, leaving the countdown at
            // -1.
            setTicksBeforeStart(getTicksBeforeStart() - 1);
        }
        // The first player found with the finished flag triggers the hurry-up, and the loop stops
        // there. Finishing itself is flagged outside this method, on the player extension.
        if (getStage() == MAINGAME) {
            for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
                EntityExtension mm$serverPlayer = ((EntityExtension) (serverPlayer));
                if (mm$serverPlayer.mm$finishedMap()) {
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.VICTORY, class_2561.method_43470(serverPlayer.method_7334().getName() + " has won the Glide match!"));
                    setStage(HURRYUP);
                    // 30*20 = 600 ticks, shown as a 30-second hurry-up.
                    setGameTimer(30*20);
                    break;
                }
            }
        }
        // In either race stage, the round goes straight to FINISHED once every player in the level
        // has finished. With no players in the level the loop never clears the flag, so an empty
        // race also ends.
        if (isPlaying()) {
            boolean hurryUp = true;
            for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
                EntityExtension mm$serverPlayer = ((EntityExtension) (serverPlayer));
                if (!mm$serverPlayer.mm$finishedMap()) {
                    hurryUp = false;
                    break;
                }
            }
            if (hurryUp) {
                setStage(FINISHED);
                setGameTimer(200);
            }
        }
        // The hurry-up timer goes down by one each tick. When it reaches 0 the stage becomes
        // FINISHED with a new 200-tick timer, and the FINISHED branch below then runs on the same
        // tick.
        if (getStage() == HURRYUP) {
            setGameTimer(getGameTimer() - 1);
            if (getGameTimer() <= 0) {
                setStage(FINISHED);
                setGameTimer(200);
            }
            // The stage is checked again so that no countdown text is sent on the tick that left
            // HURRYUP. Only players who have not finished get the message.
            int toWait = getGameTimer();
            if (getStage() == HURRYUP && toWait % 20 == 0) {
                for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
                    EntityExtension mm$serverPlayer = ((EntityExtension) (serverPlayer));
                    if (!mm$serverPlayer.mm$finishedMap()) sendTopMessage(serverPlayer, class_2561.method_43470((toWait/20) + " seconds to reach the end!"));
                }
            }
        }
        // Counts down the closing 200 ticks, announcing whole seconds, and then tears the round
        // down.
        if (getStage() == FINISHED) {
            setGameTimer(getGameTimer() - 1);
            int toWait = getGameTimer();
            if (toWait % 20 == 0) {
                for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
                    sendTopMessage(serverPlayer, class_2561.method_43470("Time to round end: " + (toWait / 20) + " seconds."));
                }
            }
            // At the end, players go to a new lobby if this server runs as a minigame server and
            // anyone is present. Otherwise they go to the overworld, and the payload tells the
            // client to change map to the active minigame of this level.
            if (getGameTimer() <= 0) {
                if (Minimega.isMinigameServer(serverLevel.method_8503()) && this.controller.getPlayersFor(serverLevel).length > 0) {
                    class_3218 spaceID = Minimega.createLobbyWithMinigame(serverLevel.method_8503(), getMinigameData());
                    LobbyMinigameController minigameController = MinigamesController.getMinigameController(spaceID).getController(Minigame.LOBBY);
                    assert minigameController != null;
                    for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
                        minigameController.sendToMap(serverLevel.method_30349(), serverPlayer);
                    }
                } else {
                    MinigamesController mc = MinigamesController.getMinigameController(serverLevel);
                    AbstractMinigameController<?> amc = mc.getController(mc.getActiveMinigame());
                    for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
                        serverPlayer.field_13987.method_14364(ServerNetworking.getInstance().play(new S2CMapTransitionStartPayload(amc.getMinigame(), amc.getCosmeticId(), Optional.empty(), false)));
                        serverPlayer.method_6092(new class_1293(class_1294.field_5906, 20*60, 1));
                        // Puts each player in the server's overworld at 0, 350, 0, after applying
                        // a 60-second effect.
                        serverPlayer.method_48105(this.controller.getLevel().method_8503().method_30002(), 0, 350, 0, Set.of(), 90, 0, true);
                    }
                }
                // Every chunk position in the level's set is passed to the chunk call with false
                // before Fantasy is asked to delete the world. A Discord notice is sent only when
                // that deletion call returns true.
                class_3218 level = this.controller.getLevel();
                LongSet chunks = level.method_17984();
                chunks.forEach(it -> {
                    level.method_17988(class_1923.method_8325(it), class_1923.method_8332(it), false);
                });
                if (Fantasy.get(serverLevel.method_8503()).tickDeleteWorld(level)) {
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, class_2561.method_43470("Glide "+ serverLevel.method_27983().method_29177().toString()+" has been unloaded."));
                }
            }
        }
        // Rebuilds progress and slot occupancy from scratch every tick, so both arrays reflect
        // only the players now in the level.
        RaceProgress[] newProgress = new RaceProgress[16];
        boolean[] newSlots = new boolean[16];
        for (class_3222 serverPlayer : this.controller.getPlayersFor(serverLevel)) {
            EntityExtension mm$serverPlayer = ((EntityExtension) (serverPlayer));
            int minigameId = mm$serverPlayer.mm$getColorId();
            // A player with colour id -1 has not been set up. They go through sendToMap as a late
            // joiner, which gives them a colour, so the index read on the next line is valid.
            if (minigameId == -1) {
                sendToMap(serverPlayer.method_56673(), serverPlayer, true);
                newSlots[mm$serverPlayer.mm$getColorId()] = true;
            } else {
                double progressToNextCheckpoint = 0;
                int checkpointID = mm$serverPlayer.mm$checkpoint();
                // Progress runs from the reached checkpoint toward the checkpoint with the next
                // id, or toward the finish line after the last one. If a reached id is not in the
                // checkpoint list, orElseThrow throws here.
                if (checkpointID >= 0) {
                    Checkpoint checkpoint = getCheckpoints().stream().filter(checkpoint1 -> checkpoint1.id == checkpointID).findFirst().orElseThrow();
                    class_238 currentCheckpoint = new class_238(checkpoint.x0, checkpoint.y0, checkpoint.z0, checkpoint.x1, checkpoint.y1, checkpoint.z1);
                    class_238 nextCheckpoint = checkpoints.stream().filter(checkpoint1 -> checkpoint1.id == checkpoint.id + 1).findFirst().map(checkpoint1 -> new class_238(checkpoint1.x0, checkpoint1.y0, checkpoint1.z0, checkpoint1.x1, checkpoint1.y1, checkpoint1.z1)).orElseGet(this::getFinishLine);
                    // ProgressUtil gives the interpolated value between the two boxes at the
                    // player's current position.
                    progressToNextCheckpoint = ProgressUtil.calculateInterpolation(currentCheckpoint, nextCheckpoint, serverPlayer.method_19538());
                }
                // The stored entry holds the checkpoint id, the progress toward the next
                // checkpoint and the result of the player check passed as its third value.
                newProgress[minigameId] = new RaceProgress(mm$serverPlayer.mm$checkpoint(), progressToNextCheckpoint, serverPlayer.method_29504());
                newSlots[minigameId] = true;
                // The colour id is sent to each player every tick. It is also forwarded to the
                // legacy mod's hook when a mod with that id is loaded.
                ServerPlayNetworking.send(serverPlayer, new S2CColorIdPayload(minigameId));
                if (ModLoader.getInstance().isModLoaded("legacy")) Legacy4JMethods.setColorId.accept(serverPlayer, minigameId);
            }
        }
        // Swapping in the new arrays drops slots held by players who have left, so setColor can
        // hand those ids out again.
        this.playerRaceProgresses = newProgress;
        this.slots = newSlots;
        controller.dirty();
    }

    /**
     * Writes the timer shared by HURRYUP and FINISHED and marks the controller dirty.
     */
    private void setGameTimer(int i) {
        this.ticksRemaining = i;
        controller.dirty();
    }

    public int getGameTimer() {
        return ticksRemaining;
    }

    /**
     * Lazily reads the spawn point and rotations from checkpoint 0's updatePlayer data and keeps
     * each value after its first read. readNbt replaces the instance after loading checkpoints.
     */
    public class Cache {
        private class_2338 initialSpawnPoint = null;
        private Double xRot, yRot;

        /**
         * Built from the spawn coordinates of updatePlayer. It throws if no checkpoint has id 0 or
         * that checkpoint has no updatePlayer.
         */
        public class_2338 getInitialSpawnPoint() {
            if (initialSpawnPoint == null) {
                Checkpoint lobbyPoints = checkpoints.stream().filter(checkpoint -> checkpoint.id == 0).findFirst().orElseThrow();
                UpdatePlayer updatePlayer = lobbyPoints.updatePlayer.orElseThrow();
                initialSpawnPoint = class_2338.method_49637(updatePlayer.spawnX, updatePlayer.spawnY, updatePlayer.spawnZ);
            }
            return initialSpawnPoint;
        }

        /**
         * Stored as a boxed Double so that null can mean not yet read; the value is narrowed to
         * float on return.
         */
        public float getXRot() {
            if (xRot == null) {
                Checkpoint lobbyPoints = checkpoints.stream().filter(checkpoint -> checkpoint.id == 0).findFirst().orElseThrow();
                UpdatePlayer updatePlayer = lobbyPoints.updatePlayer.orElseThrow();
                xRot = updatePlayer.xRot;
            }

            return (float) (double) xRot;
        }

        /**
         * Same lookup as getXRot, for the other rotation. sendToMap passes this value before the X
         * rotation.
         */
        public float getYRot() {
            if (yRot == null) {
                Checkpoint lobbyPoints = checkpoints.stream().filter(checkpoint -> checkpoint.id == 0).findFirst().orElseThrow();
                UpdatePlayer updatePlayer = lobbyPoints.updatePlayer.orElseThrow();
                yRot = updatePlayer.yRot;
            }

            return (float) (double) yRot;
        }
    }

    /**
     * Built once here and replaced in readNbt.
     */
    private Cache cache = this.new Cache();

    /**
     * Checkpoints in the order parseCheckpoints found them. Lookups search by id, not by position
     * in the list.
     */
    private ArrayList<Checkpoint> checkpoints = new ArrayList<>();
    /**
     * Filled only for the SCORE_ATTACK game type; otherwise it stays empty unless readNbt restores
     * saved rings.
     */
    private ArrayList<ScoreRing> scoreRings = new ArrayList<>();



    /**
     * Stores checkpoints as the byte form of a collection stream codec built from
     * Checkpoint.STREAM_CODEC, and decodes them into an ArrayList.
     */
    private static final Codec<ArrayList<Checkpoint>> CHECKPOINTS_LIST_CODEC = codecFromStreamCodec(class_9135.<ByteBuf, Checkpoint>method_56363().apply(Checkpoint.STREAM_CODEC).method_56432(ArrayList::new, list -> list));
    /**
     * Bridges the 16-slot progress array and a record with one optional field per index, so that
     * empty slots can be left out when saved.
     */
    private record InternalRaceProgressRecord(Optional<RaceProgress> zero, Optional<RaceProgress> one, Optional<RaceProgress> two, Optional<RaceProgress> three, Optional<RaceProgress> four, Optional<RaceProgress> five, Optional<RaceProgress> six, Optional<RaceProgress> seven, Optional<RaceProgress> eight, Optional<RaceProgress> nine, Optional<RaceProgress> ten, Optional<RaceProgress> eleven, Optional<RaceProgress> twelve, Optional<RaceProgress> thirteen, Optional<RaceProgress> fourteen, Optional<RaceProgress> fifteen) {
        /**
         * Copies each present field into its own index and leaves the other indices null. For
         * example, a record with only six() present gives an array with only index 6 filled.
         */
        public RaceProgress[] convertToArray() {
            RaceProgress[] raceProgresses = new RaceProgress[16];
            zero().ifPresent(raceProgress -> raceProgresses[0] = raceProgress);
            one().ifPresent(raceProgress -> raceProgresses[1] = raceProgress);
            two().ifPresent(raceProgress -> raceProgresses[2] = raceProgress);
            three().ifPresent(raceProgress -> raceProgresses[3] = raceProgress);
            four().ifPresent(raceProgress -> raceProgresses[4] = raceProgress);
            five().ifPresent(raceProgress -> raceProgresses[5] = raceProgress);
            six().ifPresent(raceProgress -> raceProgresses[6] = raceProgress);
            seven().ifPresent(raceProgress -> raceProgresses[7] = raceProgress);
            eight().ifPresent(raceProgress -> raceProgresses[8] = raceProgress);
            nine().ifPresent(raceProgress -> raceProgresses[9] = raceProgress);
            ten().ifPresent(raceProgress -> raceProgresses[10] = raceProgress);
            eleven().ifPresent(raceProgress -> raceProgresses[11] = raceProgress);
            twelve().ifPresent(raceProgress -> raceProgresses[12] = raceProgress);
            thirteen().ifPresent(raceProgress -> raceProgresses[13] = raceProgress);
            fourteen().ifPresent(raceProgress -> raceProgresses[14] = raceProgress);
            fifteen().ifPresent(raceProgress -> raceProgresses[15] = raceProgress);
            return raceProgresses;
        }

        /**
         * Expects exactly 16 entries: with assertions enabled a different length fails the assert,
         * and a shorter array fails on the index access. Null slots become empty Optionals.
         */
        public static InternalRaceProgressRecord convertToInternalRecord(RaceProgress[] raceProgresses) {
            assert raceProgresses.length == 16;
            return new InternalRaceProgressRecord(
                    Optional.ofNullable(raceProgresses[0]),
                    Optional.ofNullable(raceProgresses[1]),
                    Optional.ofNullable(raceProgresses[2]),
                    Optional.ofNullable(raceProgresses[3]),
                    Optional.ofNullable(raceProgresses[4]),
                    Optional.ofNullable(raceProgresses[5]),
                    Optional.ofNullable(raceProgresses[6]),
                    Optional.ofNullable(raceProgresses[7]),
                    Optional.ofNullable(raceProgresses[8]),
                    Optional.ofNullable(raceProgresses[9]),
                    Optional.ofNullable(raceProgresses[10]),
                    Optional.ofNullable(raceProgresses[11]),
                    Optional.ofNullable(raceProgresses[12]),
                    Optional.ofNullable(raceProgresses[13]),
                    Optional.ofNullable(raceProgresses[14]),
                    Optional.ofNullable(raceProgresses[15])
            );
        }
    }

    /**
     * Each slot is an optional field named by its index, "0" to "15". Only filled slots are
     * written, so an array with progress only at index 3 saves as a single "3" entry.
     */
    private static final Codec<InternalRaceProgressRecord> INTERNAL_RACE_PROGRESS_ARRAY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            RaceProgress.CODEC.optionalFieldOf("0").forGetter(InternalRaceProgressRecord::zero),
            RaceProgress.CODEC.optionalFieldOf("1").forGetter(InternalRaceProgressRecord::one),
            RaceProgress.CODEC.optionalFieldOf("2").forGetter(InternalRaceProgressRecord::two),
            RaceProgress.CODEC.optionalFieldOf("3").forGetter(InternalRaceProgressRecord::three),
            RaceProgress.CODEC.optionalFieldOf("4").forGetter(InternalRaceProgressRecord::four),
            RaceProgress.CODEC.optionalFieldOf("5").forGetter(InternalRaceProgressRecord::five),
            RaceProgress.CODEC.optionalFieldOf("6").forGetter(InternalRaceProgressRecord::six),
            RaceProgress.CODEC.optionalFieldOf("7").forGetter(InternalRaceProgressRecord::seven),
            RaceProgress.CODEC.optionalFieldOf("8").forGetter(InternalRaceProgressRecord::eight),
            RaceProgress.CODEC.optionalFieldOf("9").forGetter(InternalRaceProgressRecord::nine),
            RaceProgress.CODEC.optionalFieldOf("10").forGetter(InternalRaceProgressRecord::ten),
            RaceProgress.CODEC.optionalFieldOf("11").forGetter(InternalRaceProgressRecord::eleven),
            RaceProgress.CODEC.optionalFieldOf("12").forGetter(InternalRaceProgressRecord::twelve),
            RaceProgress.CODEC.optionalFieldOf("13").forGetter(InternalRaceProgressRecord::thirteen),
            RaceProgress.CODEC.optionalFieldOf("14").forGetter(InternalRaceProgressRecord::fourteen),
            RaceProgress.CODEC.optionalFieldOf("15").forGetter(InternalRaceProgressRecord::fifteen)
    ).apply(instance, InternalRaceProgressRecord::new));
    /**
     * Converts between the saved record form and the array that tick and getPlayerRaceProgresses
     * use.
     */
    private static final Codec<RaceProgress[]> RACE_PROGRESS_ARRAY_CODEC = INTERNAL_RACE_PROGRESS_ARRAY_CODEC.xmap(InternalRaceProgressRecord::convertToArray, InternalRaceProgressRecord::convertToInternalRecord);

    /**
     * Loads a course from a JSON description. childRules must contain objects named LevelRules and
     * MapOptions, or orElseThrow fails. The course parsers read from LevelRules, and the stage is
     * then reset to WAITING.
     */
    @Override
    public void accept(JsonObject obj) {
        super.accept(obj);
        var ob = obj.getAsJsonArray("childRules").asList().stream().filter(it -> it instanceof JsonObject o && o.getAsJsonPrimitive("name").getAsString().equals("LevelRules")).findFirst().map(JsonElement::getAsJsonObject).orElseThrow();

        JsonObject ob2 = obj.getAsJsonArray("childRules").asList().stream().filter(it -> it instanceof JsonObject o && o.getAsJsonPrimitive("name").getAsString().equals("MapOptions")).findFirst().map(JsonElement::getAsJsonObject).orElseThrow();
        // The theme is read from parameters.themeId of MapOptions; a missing field throws.
        theme = ob2.getAsJsonObject("parameters").getAsJsonPrimitive("themeId").getAsNumber().intValue();

        parseCheckpoints(ob);
        // Score rings are parsed only when the minigame data names the SCORE_ATTACK type. For
        // other types, any rings already held are kept.
        if (controller.getMinigameData().glideGameType().equals(Optional.of(GlideGameType.SCORE_ATTACK))) {
            parseScoreRings(ob);
        }
        parseFinishLine(ob);
        setStage(0);
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Returns the biome id from the first ForcedBiome rule under LevelRules, or the
     * vanilla-namespace id "the_void" when there is none. A missing LevelRules object throws.
     */
    public static class_2960 getForceBiome(JsonObject ob) {
        JsonObject ob2 = ob.getAsJsonArray("childRules").asList().stream().filter(it -> it instanceof JsonObject o && o.getAsJsonPrimitive("name").getAsString().equals("LevelRules")).findFirst().map(JsonElement::getAsJsonObject).orElseThrow();

        for (JsonElement child : ob2.getAsJsonArray("childRules")) {
            if (child instanceof JsonObject) {
                JsonObject childRule = (JsonObject) child;
                if (childRule.get("name").getAsString().equals("ForcedBiome")) {
                    JsonObject ruleParameters = childRule.getAsJsonObject("parameters");
                    {
                        String forcedBiomeIdString = ruleParameters.getAsJsonPrimitive("biome").getAsString();
                        return class_2960.method_60654(forcedBiomeIdString);
                    }
                }
            }
        }
        // Used when no child rule is named ForcedBiome.
        return class_2960.method_60656("the_void");
    }

    // the Throwable is thrown unchecked through the generic exception type
    @SuppressWarnings("unchecked")
    private <T extends Throwable> void parseFinishLine(JsonObject ob) throws T {
        // The first TargetArea rule sets the finish line and ends the search. Its corners are used
        // exactly as given.
        for (JsonElement child : ob.getAsJsonArray("childRules")) {
            if (child instanceof JsonObject) {
                JsonObject childRule = (JsonObject) child;
                if (childRule.get("name").getAsString().equals("TargetArea")) {
                    JsonObject ruleParameters = childRule.getAsJsonObject("parameters");
                    {
                        double x0 = ruleParameters.getAsJsonPrimitive("x0").getAsNumber().doubleValue();
                        double y0 = ruleParameters.getAsJsonPrimitive("y0").getAsNumber().doubleValue();
                        double z0 = ruleParameters.getAsJsonPrimitive("z0").getAsNumber().doubleValue();
                        double x1 = ruleParameters.getAsJsonPrimitive("x1").getAsNumber().doubleValue();
                        double y1 = ruleParameters.getAsJsonPrimitive("y1").getAsNumber().doubleValue();
                        double z1 = ruleParameters.getAsJsonPrimitive("z1").getAsNumber().doubleValue();
                        this.finishLine = new class_238(x0, y0, z0, x1, y1, z1);
                        return;
                    }
                }
            }
        }
        // Reached only when LevelRules has no TargetArea rule.
        throw (T) new Throwable("No finish line!?!?!");
    }

    /**
     * Collects every Checkpoint rule into a new list and then swaps it in whole, so earlier
     * checkpoints are fully replaced. Any missing coordinate or id field throws and leaves the old
     * list in place.
     */
    private void parseCheckpoints(JsonObject ob) {
        ArrayList<Checkpoint> newList = new ArrayList<>();
        for (JsonElement child : ob.getAsJsonArray("childRules")) {
            if (child instanceof JsonObject) {
                JsonObject childRule = (JsonObject) child;
                // Only child rules named Checkpoint are read. Other entries and entries that are
                // not JSON objects are skipped.
                if (childRule.get("name").getAsString().equals("Checkpoint")) {
                    JsonObject ruleParameters = childRule.getAsJsonObject("parameters");
                    {
                        int id = ruleParameters.getAsJsonPrimitive("id").getAsNumber().intValue();
                        double x0 = ruleParameters.getAsJsonPrimitive("x0").getAsNumber().doubleValue();
                        double y0 = ruleParameters.getAsJsonPrimitive("y0").getAsNumber().doubleValue();
                        double z0 = ruleParameters.getAsJsonPrimitive("z0").getAsNumber().doubleValue();
                        double x1 = ruleParameters.getAsJsonPrimitive("x1").getAsNumber().doubleValue();
                        double y1 = ruleParameters.getAsJsonPrimitive("y1").getAsNumber().doubleValue();
                        double z1 = ruleParameters.getAsJsonPrimitive("z1").getAsNumber().doubleValue();

                        Optional<UpdatePlayer> updatePlayer = getUpdatePlayer(childRule);

                        // make sorts each pair of corners, so either order of corners in the JSON
                        // gives the same box.
                        Checkpoint checkpoint = Checkpoint.make(id, x0, y0, z0, x1, y1, z1, updatePlayer);
                       newList.add(checkpoint);
                    }
                }
            }
        }
        // If no Checkpoint rules were found, this installs an empty list. Cache lookups for
        // checkpoint 0 would then throw.
        this.checkpoints = newList;
    }

    /**
     * Builds the ring list from ScoreRing rules. A ring that fails in make is logged and left out,
     * and the remaining rings are still added.
     */
    private void parseScoreRings(JsonObject ob) {
        ArrayList<ScoreRing> newList = new ArrayList<>();
        for (JsonElement child : ob.getAsJsonArray("childRules")) {
            if (child instanceof JsonObject) {
                JsonObject childRule = (JsonObject) child;
                if (childRule.get("name").getAsString().equals("ScoreRing")) {
                    JsonObject ruleParameters = childRule.getAsJsonObject("parameters");
                    {
                        String name = ruleParameters.getAsJsonPrimitive("name").getAsString();
                        // The orientation string is resolved to an axis by name. If it does not
                        // resolve, make fails its null check on the axis, and the failure is
                        // reported with the ring name.
                        class_2350.class_2351 axis = class_2350.class_2351.method_10177(ruleParameters.getAsJsonPrimitive("orientation").getAsString());
                        // The size string is looked up among the Size enum's names: "small",
                        // "medium" or "large".
                        ScoreRing.Size size = ScoreRing.Size.CODEC.method_42633(ruleParameters.getAsJsonPrimitive("size").getAsString());
                        int x = ruleParameters.getAsJsonPrimitive("x").getAsNumber().intValue();
                        int y = ruleParameters.getAsJsonPrimitive("y").getAsNumber().intValue();
                        int z = ruleParameters.getAsJsonPrimitive("z").getAsNumber().intValue();
                        // Only failures inside make are caught here. Missing JSON fields above
                        // throw out of the method.
                        try {
                            ScoreRing checkpoint = ScoreRing.make(name, axis, size, x, y, z);
                            newList.add(checkpoint);
                        } catch (Throwable t) {
                            Minimega.LOGGER.error("Failed to create score ring {}!", name, t);
                        }
                    }
                }
            }
        }
        this.scoreRings = newList;
    }

    /**
     * Returns the current Cache instance. readNbt replaces it, so a reference kept from before a
     * load can hold stale values.
     */
    public Cache getCache() {
        return cache;
    }

    /**
     * A course checkpoint box with an id and optional player-update data. make keeps the box's
     * minimum corner in x0..z0 and its maximum corner in x1..z1.
     */
    public static class Checkpoint {
        public int id;
        /**
         * Writes the id, the six box coordinates and the optional updatePlayer data in that order,
         * and decodes through make, which sorts the corners again.
         */
        private static final class_9139<ByteBuf, Checkpoint> STREAM_CODEC = class_9139.method_65036(
                class_9135.field_49675, checkpoint -> checkpoint.id,
                class_9135.field_48553, checkpoint -> checkpoint.x0,
                class_9135.field_48553, checkpoint -> checkpoint.y0,
                class_9135.field_48553, checkpoint -> checkpoint.z0,
                class_9135.field_48553, checkpoint -> checkpoint.x1,
                class_9135.field_48553, checkpoint -> checkpoint.y1,
                class_9135.field_48553, checkpoint -> checkpoint.z1,
                class_9135.method_56382(class_9135.method_56368(UpdatePlayer.CODEC)), checkpoint -> checkpoint.updatePlayer,
                Checkpoint::make
        );
        private static final Codec<Checkpoint> CODEC = codecFromStreamCodec(STREAM_CODEC);
        public double x0;
        public double y0;
        public double z0;
        public double x1;
        public double y1;
        public double z1;
        /**
         * When present, holds the spawn position and rotations; Cache reads these from checkpoint
         * 0.
         */
        public Optional<UpdatePlayer> updatePlayer = Optional.empty();

        /**
         * Puts the smaller of each pair of coordinates in the 0 field. For example, x0=10 and x1=2
         * give x0=2 and x1=10.
         */
        private static Checkpoint make(int id, double x0, double y0, double z0, double x1, double y1, double z1, Optional<UpdatePlayer> updatePlayer) {
            var checkpoint = new Checkpoint();
            checkpoint.id = id;
            checkpoint.x0 = Math.min(x0, x1);
            checkpoint.y0 = Math.min(y0, y1);
            checkpoint.z0 = Math.min(z0, z1);
            checkpoint.x1 = Math.max(x0, x1);
            checkpoint.y1 = Math.max(y0, y1);
            checkpoint.z1 = Math.max(z0, z1);
            checkpoint.updatePlayer = updatePlayer;
            return checkpoint;
        }
    }

    /**
     * A ring centred on a block and lying in a plane across its axis. It decides which nearby
     * blocks belong to the ring, and which chunk sections those blocks fall in.
     */
    public static class ScoreRing {
        public String name;
        /**
         * Writes the name (at most 30 characters), axis and size as ordinal indices, and then the
         * centre coordinates. It decodes through make, which checks the values again.
         */
        private static final class_9139<ByteBuf, ScoreRing> STREAM_CODEC = class_9139.method_58025(
                class_9135.method_56364(30), scoreRing -> scoreRing.name,
                class_9135.method_56375(index -> class_2350.class_2351.values()[index], Enum::ordinal), scoreRing -> scoreRing.axis,
                class_9135.method_56375(index -> Size.values()[index], Enum::ordinal), scoreRing -> scoreRing.size,
                class_9135.field_49675, scoreRing -> scoreRing.x,
                class_9135.field_49675, scoreRing -> scoreRing.y,
                class_9135.field_49675, scoreRing -> scoreRing.z,
                ScoreRing::make
        );
        public static final Codec<ScoreRing> CODEC = codecFromStreamCodec(STREAM_CODEC);
        public class_2350.class_2351 axis;

        public Size size;
        public int x;
        public int y;
        public int z;

        /**
         * Filled by getPos and kept for the ring's lifetime, since the coordinates are set only
         * once, in make.
         */
        private class_2338 cachedBlockPos;
        /**
         * Filled on the first call to getSectionPoses.
         */
        private List<class_4076> sectionPoses;

        /**
         * Sets every field, fills the cached position, and then checks name, axis and size for
         * null. A null axis fails with the ring's name as the message.
         */
        public static ScoreRing make(String name, class_2350.class_2351 axis, Size size, int x, int y, int z) {
            ScoreRing scoreRing = new ScoreRing();
            scoreRing.name = name;
            scoreRing.axis = axis;
            scoreRing.size = size;
            scoreRing.x = x;
            scoreRing.y = y;
            scoreRing.z = z;
            scoreRing.getPos();
            Objects.requireNonNull(name);
            Objects.requireNonNull(axis, name);
            Objects.requireNonNull(size);
            Objects.requireNonNull(x);
            Objects.requireNonNull(y);
            Objects.requireNonNull(z);
            return scoreRing;
        }

        public class_2338 getPos() {
            if (cachedBlockPos == null) cachedBlockPos = new class_2338(x, y, z);
            return cachedBlockPos;
        }

        /**
         * Gathers the distinct chunk sections touched by the 11x11x11 cube within 5 blocks of the
         * centre. For example, a centre at x=20 spans x=15..25, which crosses the section boundary
         * at 16, so two sections are touched along x.
         */
        public List<class_4076> getSectionPoses() {
            if (sectionPoses == null) {
                class_2338 pos = getPos();
                ArrayList<class_4076> sectionPoses = new ArrayList<>();
                for (class_2338 toCheck : class_2338.method_10097(pos.method_10069(-5, -5, -5), pos.method_10069(5, 5, 5))) {
                    class_4076 pos1 = class_4076.method_18682(toCheck);
                    if (!sectionPoses.contains(pos1)) sectionPoses.add(pos1);
                }
                // The result is stored as an unmodifiable list and reused on later calls.
                this.sectionPoses = sectionPoses.stream().toList();
            }
            return sectionPoses;
        }

        /**
         * A block counts only if it lies in the ring's plane and its offset from the centre
         * appears in the size's offset pattern.
         */
        public boolean shouldChange(class_2338 blockPos) {
            return isSameAxis(blockPos) && matches(getPos(), blockPos, size, axis);
        }

        /**
         * Compares the block's offset with each pattern entry using Arrays.equals, so both the
         * values and their order must match.
         */
        private static boolean matches(class_2338 center, class_2338 toMatch, Size size, class_2350.class_2351 axis) {
            int[] positions = relativize(center, toMatch, axis);
            for (int[] pose : size.getPoses()) {
                if (Arrays.equals(pose, positions)) return true;
            }
            return false;
        }

        /**
         * Returns the absolute offsets on the two axes other than the ring's axis. For the X axis,
         * centre (0,64,0) and block (0,66,1) give {2,1}, which matches a SMALL entry.
         */
        private static int[] relativize(class_2338 center, class_2338 toMatch, class_2350.class_2351 axis) {
            return switch (axis) {
                case field_11048 -> new int[] {Math.abs(center.method_10264() - toMatch.method_10264()), Math.abs(center.method_10260() - toMatch.method_10260())};
                case field_11052 -> new int[] {Math.abs(center.method_10263() - toMatch.method_10263()), Math.abs(center.method_10260() - toMatch.method_10260())};
                case field_11051 -> new int[] {Math.abs(center.method_10264() - toMatch.method_10264()), Math.abs(center.method_10263() - toMatch.method_10263())};
            };
        }

        /**
         * A block is in the ring's plane when its coordinate on the ring's axis equals the
         * centre's: x for the X axis, y for Y and z for Z.
         */
        private boolean isSameAxis(class_2338 blockPos) {
            return switch (axis) {
                case field_11048 -> blockPos.method_10263() == getPos().method_10263();
                case field_11052 -> blockPos.method_10264() == getPos().method_10264();
                case field_11051 -> blockPos.method_10260() == getPos().method_10260();
            };
        }

        /**
         * Maps each ring size to a number: 3 for SMALL, 4 for MEDIUM and 5 for LARGE.
         */
        private int size(Size size) {
            return switch (size) {
                case SMALL -> 3;
                case MEDIUM -> 4;
                case LARGE -> 5;
            };
        }

        /**
         * Ring sizes, named in lower case for lookup from JSON strings.
         */
        public enum Size implements class_3542 {
            SMALL,
            MEDIUM,
            LARGE;

            /**
             * The lookup parseScoreRings uses to turn the JSON size string into a Size.
             */
            public static final class_3542.class_7292<Size> CODEC = class_3542.method_28140(Size::values);

            /**
             * Gives the lower-case name that the CODEC lookup matches.
             */
            @Override
            public String method_15434() {
                return switch (this) {
                    case SMALL -> "small";
                    case MEDIUM -> "medium";
                    case LARGE -> "large";
                };
            }

            /**
             * Gives the in-plane offset pairs that make up each ring outline. SMALL has 12 pairs
             * at distance 2, MEDIUM adds four diagonal corners to 12 pairs at distance 3, and
             * LARGE has 12 pairs at distance 4 plus 12 corner cells.
             */
            public List<int[]> getPoses() {
                return switch (this) {
                    case SMALL -> List.of(
                            new int[]{-2, -1},
                            new int[]{-2, 0},
                            new int[]{-2, 1},
                            new int[]{2, -1},
                            new int[]{2, 0},
                            new int[]{2, 1},

                            new int[]{-1, -2},
                            new int[]{0, -2},
                            new int[]{1, -2},
                            new int[]{-1, 2},
                            new int[]{0, 2},
                            new int[]{1, 2}
                    );
                    case MEDIUM -> List.of(
                            new int[]{-3, -1},
                            new int[]{-3, 0},
                            new int[]{-3, 1},
                            new int[]{3, -1},
                            new int[]{3, 0},
                            new int[]{3, 1},

                            new int[]{-1, -3},
                            new int[]{0, -3},
                            new int[]{1, -3},
                            new int[]{-1, 3},
                            new int[]{0, 3},
                            new int[]{1, 3},

                            new int[]{-2, -2},
                            new int[]{2, -2},
                            new int[]{-2, 2},
                            new int[]{2, 2}

                    );
                    case LARGE -> List.of(
                            new int[]{-4, -1},
                            new int[]{-4, 0},
                            new int[]{-4, 1},
                            new int[]{4, -1},
                            new int[]{4, 0},
                            new int[]{4, 1},

                            new int[]{-1, -4},
                            new int[]{0, -4},
                            new int[]{1, -4},
                            new int[]{-1, 4},
                            new int[]{0, 4},
                            new int[]{1, 4},

                            new int[]{-3, -3},
                            new int[]{-3, -2},
                            new int[]{-2, -3},
                            new int[]{3, -3},
                            new int[]{2, -3},
                            new int[]{3, -2},
                            new int[]{-3, 3},
                            new int[]{-2, 3},
                            new int[]{-3, 2},
                            new int[]{3, 3},
                            new int[]{2, 3},
                            new int[]{3, 2}
                    );
                };
            }
        }
    }

    /**
     * True when any score ring's 11-block cube touches the given chunk section. Each ring's
     * section list is built on first use.
     */
    @ClientSide
    public boolean isSectionPosForceLoaded(class_4076 chunkPos) {
        for (ScoreRing scoreRing : getScoreRings()) {
            if (scoreRing.getSectionPoses().contains(chunkPos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list that tick and Cache search by id.
     */
    public ArrayList<Checkpoint> getCheckpoints() {
        return checkpoints;
    }

    public ArrayList<ScoreRing> getScoreRings() {
        return scoreRings;
    }

    /**
     * Saves a box as six named doubles, minimum corner first, and rebuilds it with the six-value
     * constructor in the same order.
     */
    public static final Codec<class_238> AABB_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("minX").forGetter(aabb -> aabb.field_1323),
            Codec.DOUBLE.fieldOf("minY").forGetter(aabb -> aabb.field_1322),
            Codec.DOUBLE.fieldOf("minZ").forGetter(aabb -> aabb.field_1321),
            Codec.DOUBLE.fieldOf("maxX").forGetter(aabb -> aabb.field_1320),
            Codec.DOUBLE.fieldOf("maxY").forGetter(aabb -> aabb.field_1325),
            Codec.DOUBLE.fieldOf("maxZ").forGetter(aabb -> aabb.field_1324)
    ).apply(instance, class_238::new));

    /**
     * Wraps the box list codec so that decoding yields a mutable ArrayList, which readNbt then
     * merges into playerAABBs.
     */
    public static final Codec<ArrayList<class_238>> AABB_LIST_CODEC = AABB_CODEC.listOf().xmap(ArrayList::new, list -> list);


    /**
     * Stores score rings as a byte blob made from ScoreRing.STREAM_CODEC and decodes them into an
     * ArrayList.
     */
    private static final Codec<ArrayList<ScoreRing>> SCORE_RINGS_LIST_CODEC = codecFromStreamCodec(class_9135.<ByteBuf, ScoreRing>method_56363().apply(ScoreRing.STREAM_CODEC).method_56432(ArrayList::new, list -> list));

    /**
     * One player's race state: the last checkpoint id reached (-1 for none), the progress toward
     * the next checkpoint and the dead flag. It is saved through its own field codec.
     */
    public record RaceProgress(int checkpoint, double progressToNextCheckpoint, boolean dead) {
        public static final Codec<RaceProgress> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("checkpoint").forGetter(RaceProgress::checkpoint),
                Codec.DOUBLE.fieldOf("progressToNextCheckpoint").forGetter(RaceProgress::progressToNextCheckpoint),
                Codec.BOOL.fieldOf("dead").forGetter(RaceProgress::dead)
        ).apply(instance, RaceProgress::new));
    }

    /**
     * Turns a network stream codec into a Codec over a byte buffer. Encoding writes the value into
     * a fresh packet buffer and returns its readable bytes; decoding wraps the stored bytes in a
     * packet buffer and reads them back.
     */
    private static <T> Codec<T> codecFromStreamCodec(class_9139<ByteBuf, T> scsh) {
        return Codec.BYTE_BUFFER.xmap((buffer) -> scsh.decode(PacketByteBufs.create().method_52978(buffer)), (value) -> {
            class_2540 buf = PacketByteBufs.create();
            scsh.encode(buf, value);
            return buf.nioBuffer();
        });
    }




}
