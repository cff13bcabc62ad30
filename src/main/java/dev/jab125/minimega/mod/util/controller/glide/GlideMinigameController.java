/*
 * Runs one level of a glide race, on the server, with static client-side fields for a race clock
 * that follows the server. accept fills the course from a parsed element file: checkpoints, beacon
 * beams, thermals, the finish area, and score rings in score attack. writeNbt and readNbt save and
 * restore the course and the stage counters. Each tick moves through the stage constants in order,
 * records finishes from the stopwatch and the ScoreRingTracker, and sends every player the
 * thermals and a live standings list. When the last countdown runs out it opens the next round's
 * map or a lobby and hands the party over. Joining players get a cursed, unbreakable elytra and
 * stay in a loading list until playerLoadedIn confirms them.
 */
package dev.jab125.minimega.mod.util.controller.glide;

import com.google.common.base.Stopwatch;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.Strictness;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.grf.element.CustomBeacon;
import dev.jab125.minimega.grf.element.LevelRules;
import dev.jab125.minimega.grf.element.MapOptions;
import dev.jab125.minimega.grf.element.TargetArea;
import dev.jab125.minimega.grf.element.ThermalArea;
import dev.jab125.minimega.grf.element.UpdatePlayer;
import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.IDiscordHandler;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.MinimegaClientMethods;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.mod.annotations.ClientSide;
import dev.jab125.minimega.mod.annotations.ServerSide;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.networking.payload.S2CCheckpointsRespawnUpdatePayload;
import dev.jab125.minimega.mod.networking.payload.S2CDisplayShieldPayload;
import dev.jab125.minimega.mod.networking.payload.S2CGlideFinishPayload;
import dev.jab125.minimega.mod.networking.payload.S2CMatchToSubmit;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerPositionsPayload;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.networking.payload.S2CThermalsPayload;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.SubmitGlideMatchObj;
import dev.jab125.minimega.mod.party.GlideSlotMetadata;
import dev.jab125.minimega.mod.party.MinigameParty;
import dev.jab125.minimega.mod.util.ComponentUtils;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.SpeedDirection;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigameAbilities;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.obj.MinigameRules;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.Pair;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.networking.v1.FriendlyByteBufs;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Direction.Axis;
import net.minecraft.core.IdMap;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import xyz.nucleoid.fantasy.Fantasy;

/**
 * Holds the state of one glide level. Setters that change saved fields call controller.dirty()
 * after the change.
 */
public class GlideMinigameController extends AbstractMinigameController<GlideMinigameController> {
    /**
     * Stages in the order the tick moves through them. isBeforeStart and isPlaying compare against
     * the raw numbers 0–1 and 2–3, so these values must keep their order.
     */
    public static final int WAITING = 0, COUNTDOWN = 1, MAINGAME = 2, HURRYUP = 3, FINISHED = 4;
    /**
     * The countdown is shown in seconds by dividing by 20, so 200 ticks reads as 10 down to 1.
     */
    public static final int TICKS_BEFORE_START = 200;
    private int stage = WAITING;
    private int ticksBeforeStart = TICKS_BEFORE_START;
    /**
     * Only setGameTimer changes this. It becomes 3600 on the first finish, 620 when a showdown
     * starts, and 200 in FINISHED. Until then it stays at the maximum int.
     */
    private int ticksRemaining = Integer.MAX_VALUE;
    /**
     * 600 ticks is 30 seconds. acceptPlayer cuts it to 200 ticks for each new arrival, and WAITING
     * counts it down only while someone is still loading.
     */
    private int ticksToWaitForPlayers = 20 * 30;
    /**
     * Not filled by the course; readNbt merges saved boxes into this list and skips duplicates.
     * getPlayerAABBs hands out this same list, so callers' changes are what writeNbt saves.
     */
    private final ArrayList<AABB> playerAABBs = new ArrayList<>();
    /**
     * Starts when COUNTDOWN ends and stops on entering FINISHED. A solo restart from the start
     * resets it. getDuration reads it for every finish time.
     */
    private final Stopwatch stopwatch = Stopwatch.createUnstarted();
    private final ScoreRingTracker scoreRingTracker = new ScoreRingTracker();
    public ScoreRingTracker getScoreRingTracker() {
        return scoreRingTracker;
    }

    /**
     * Pairs a player with a finish time.
     */
    record FinishedPlayers(UUID player, Duration time) {

    }

    /**
     * The order of finishers: in score attack by most points, a missing score counting as 0;
     * otherwise by finish time.
     */
    private Comparator<Pair<Duration, Optional<Integer>>> finishOrder() {
        // The record pattern pulls the game type out of the config. Any other config falls through
        // to the time order. Score attack sorts by points from high to low, and a missing score
        // counts as 0: scores 20, 12 and none sort as 20, 12, 0.
        if (getMinigameData().config() instanceof GlideConfig(GlideGameType type, boolean solo) && type == GlideGameType.SCORE_ATTACK) {
            return Comparator.<Pair<Duration, Optional<Integer>>, Integer>comparing(pair -> pair.right().orElse(0)).reversed();
        }
        // Ascending finish time, so 40 s comes before 65 s. Points are ignored here.
        return Comparator.comparing(Pair::left);
    }

    /**
     * Splits milliseconds into minutes, seconds and millis. 125678 ms gives 2, 5 and 678, which
     * prints as "02:05.678". Minutes are not capped at 59, so 61 minutes prints "61:…".
     */
    private static String formatDuration(Duration duration) {
        long totalMillis = duration.toMillis();

        long minutes = totalMillis / 60_000;
        long seconds = (totalMillis % 60_000) / 1_000;
        long millis = totalMillis % 1_000;

        return String.format("%02d:%02d.%03d", minutes, seconds, millis);
    }
    /**
     * Keyed by player UUID. The value is the finish time plus the points, which are empty outside
     * score attack. A second call to finished for the same player replaces the entry.
     */
    private final Map<UUID, Pair<Duration, Optional<Integer>>> finishedPlayers = new ConcurrentHashMap<>();
    /**
     * Records the stopwatch time, plus points in score attack, and marks the player finished, which
     * tick reads and the player's client is told. The shield shows the points in score attack and
     * the formatted time otherwise.
     */
    public void finished(ServerPlayer player) {
        // Taken once so the stored time, the shield text and the leaderboard submission all show
        // the same instant.
        Duration duration = getDuration();
        finishedPlayers.put(player.getUUID(), Pair.of(duration, getScoreRingTracker().optionalDataOf(player.getUUID()).map(a -> a.current.points)));
        // The place is the number of stored finishers that sort ahead of this player, starting at
        // 0. If earlier finishers have 30 s and 50 s and this one has 40 s, the sorted order is
        // 30, 40, 50 and takeWhile counts 1. Every player in the level is sent this place.
        S2CGlideFinishPayload place = new S2CGlideFinishPayload(player.getUUID(), (int) finishedPlayers.entrySet().stream().sorted(Map.Entry.comparingByValue(finishOrder())).takeWhile(entry -> !entry.getKey().equals(player.getUUID())).count());
        for (ServerPlayer other : controller.getPlayersFor(controller.getLevel())) other.connection.send(ServerNetworking.getInstance().play(place));
        ((EntityExtension) player).mm$finishedMap(true);
        player.connection.send(ServerNetworking.getInstance().play(new S2CCheckpointsRespawnUpdatePayload(player)));
        // In score attack optionalDataOf is always present, so the shield shows the points.
        // Otherwise it falls back to the formatted time.
        player.connection.send(ServerNetworking.getInstance().play(new S2CDisplayShieldPayload(Identifier.parse("minimega:glide/glide"), ComponentUtils.literal(getScoreRingTracker().optionalDataOf(player.getUUID()).map(a -> a.current.points).map(Objects::toString).orElseGet(() -> formatDuration(duration))), 20)));
        // The match is offered for submission only when the leaderboardsCounted supplier returns
        // true.
        if (MinimegaClientMethods.leaderboardsCounted.getAsBoolean()) {
            // Drops the cosmetic id's path up to and including the first "/": "a/b" becomes "b".
            // Without a slash, indexOf gives -1, so the whole path is kept. Points are sent only
            // in score attack.
            player.connection.send(ServerNetworking.getInstance().play(new S2CMatchToSubmit(new SubmitGlideMatchObj(getCosmeticId().withPath(getCosmeticId().getPath().substring(getCosmeticId().getPath().indexOf("/") + 1)), duration, getScoreRingTracker().optionalDataOf(player.getUUID()).map(a -> a.current.points), ModLoader.isLegacy4jInstalled()))));
        }
    }

    /**
     * Inner (non-static) class so optionalDataOf can read the enclosing controller's game type.
     * Each player has live points and a snapshot; respawns and restarts roll the live data back to
     * the snapshot.
     */
    public class ScoreRingTracker {
        /**
         * Entries are created on demand by dataOf and optionalDataOf and are never removed here.
         */
        Map<UUID, ScoreRingData> playerMap = new ConcurrentHashMap<>();
        /**
         * Returns 0 outside score attack, because optionalDataOf is empty there.
         */
        public int pointsOf(UUID player) {
            return optionalDataOf(player).map(a -> a.current.points).orElse(0);
        }
        /**
         * Has an effect only in score attack. It clears the snapshot as well as the live data, so
         * a later loadSnapshot also yields zero points.
         */
        public void reset(UUID player) {
            optionalDataOf(player).ifPresent(scoreRingData -> {
                scoreRingData.current = new ScoreRingData.Data();
                scoreRingData.snapshot = new ScoreRingData.Data();
            });
        }
        static class ScoreRingData {
            /**
             * current grows as rings are caught; snapshot is the copy that loadSnapshot restores.
             */
            Data current = new Data(), snapshot = new Data();

            static final class Data implements Cloneable {
                List<String> caught = new ArrayList<>();
                int points = 0;

                /**
                 * Copies the caught list. Without the copy, current and snapshot would share one
                 * list, and a ring caught after saving would also count as caught in the snapshot.
                 */
                @Override
                public Data clone() {
                    Data data = new Data();
                    data.caught = new ArrayList<>(caught);
                    data.points = points;
                    return data;
                }
            }
        }
        /**
         * Unlike optionalDataOf, this creates an entry whatever the game type.
         */
        private ScoreRingData dataOf(UUID player) {
            return playerMap.computeIfAbsent(player, u -> new ScoreRingData());
        }
        private Optional<ScoreRingData> optionalDataOf(UUID player) {
            // Wraps the type, or null for a non-glide config, in an Optional and compares it with
            // SCORE_ATTACK. An empty Optional never equals it, so the result is empty outside
            // score attack. In score attack an entry is created if missing.
            return Optional.ofNullable(Optional.ofNullable(switch (getMinigameData().config()) {
                case GlideConfig(GlideGameType type, boolean solo) -> type;
                default -> null;
            }).equals(Optional.of(GlideGameType.SCORE_ATTACK)) ? playerMap.computeIfAbsent(player, u -> new ScoreRingData()) : null);
        }
        /**
         * Rings are matched by name, so two rings with the same name score only once between them.
         */
        public boolean hasNotScored(ScoreRing ring, UUID player) {
            return !dataOf(player).current.caught.contains(ring.name);
        }
        /**
         * Adds the ring's name and its points: small 7, medium 5, large 3. Catching a small ring
         * and then a large one gives 10. Catching the same small ring again returns false and the
         * total stays 10.
         */
        public boolean score(ScoreRing ring, UUID player) {
            if (hasNotScored(ring, player)) {
                dataOf(player).current.caught.add(ring.name);
                ScoreRingData.Data current = dataOf(player).current;
                current.points += switch (ring.size) {
                    case SMALL -> 7;
                    case MEDIUM -> 5;
                    case LARGE -> 3;
                };
                return true;
            }
            return false;
        }
        /**
         * Stores a deep copy, so later scoring does not change the snapshot.
         */
        public void saveSnapshot(UUID player) {
            dataOf(player).snapshot = dataOf(player).current.clone();
        }
        /**
         * Restores a copy rather than the snapshot itself, so the snapshot can be restored again
         * after more scoring.
         */
        public void loadSnapshot(UUID player) {
            dataOf(player).current = dataOf(player).snapshot.clone();
        }
    }

    public GlideMinigameController(MinigamesController controller) {
        super(controller);
    }

    /**
     * loadingPlayers holds players who were accepted but have not yet reported loaded.
     * lateLoadingPlayers holds those of them accepted after WAITING; playerLoadedIn lets them in
     * instead of disconnecting them.
     */
    private final List<ServerPlayer> loadingPlayers = new ArrayList<>();
    private final List<ServerPlayer> lateLoadingPlayers = new ArrayList<>();
    @Override
    public void acceptPlayer(MinigameParty.PlayerSlot slot) {
        MinigameParty party = slot.getParty();
        Optional<ServerPlayer> optionalPlayer = party.player(slot);
        // A slot with no online player is ignored.
        if (optionalPlayer.isEmpty()) return;

        ServerPlayer player = optionalPlayer.get();
        // Each arrival sets the wait back to 10 seconds.
        ticksToWaitForPlayers = 20 * 10;
        loadingPlayers.add(player);
        // Without this record, a player who arrives mid-race would be disconnected as too late by
        // playerLoadedIn.
        if (stage != WAITING) lateLoadingPlayers.add(player);

        RegistryAccess registryAccess = player.registryAccess();

        EntityExtension ex = (EntityExtension) player;
        // -1 marks no checkpoint yet; teleportTo treats any negative id as the course start taken
        // from the cache.
        ex.mm$respawnCheckpoint(-1);
        ex.mm$checkpoint(-1);
        ex.mm$finishedMap(false);
        ex.mm$clearPrevAABB();

        ((PlayerExtension) player).mm$setGlideHealth(3);
        player.connection.send(ServerNetworking.getInstance().play(new S2CCheckpointsRespawnUpdatePayload(player)));
        player.connection.send(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.GLIDE_HEALTH_UPDATE, 3)));
        player.setGameMode(GameType.ADVENTURE);
        player.getInventory().clearContent();
        // The binding curse keeps the elytra in its slot, the vanishing curse removes it on death,
        // unbreakable stops wear, and the glint override hides the enchantment shimmer.
        ItemStack itemStack = Items.ELYTRA.getDefaultInstance();
        itemStack.enchant(registryAccess.get(Enchantments.BINDING_CURSE).orElseThrow(), 1);
        itemStack.enchant(registryAccess.get(Enchantments.VANISHING_CURSE).orElseThrow(), 1);
        itemStack.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
        itemStack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, false);
        // Finds the inventory index mapped to the chest slot. It throws if no such mapping exists.
        player.getInventory().setItem(Inventory.EQUIPMENT_SLOT_MAPPING.int2ObjectEntrySet().stream().filter(stackEntry -> stackEntry.getValue() == EquipmentSlot.CHEST).map(Int2ObjectMap.Entry::getIntKey).findFirst().orElseThrow(), itemStack);
        player.startFallFlying();
    }

    @Override
    public void beforeRespawn(MinigameParty.PlayerSlot slot, ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        // Rolls points back to the last snapshot, so rings caught since then can be caught again
        // after respawning. It throws if the slot has no player UUID.
        getScoreRingTracker().loadSnapshot(slot.getPlayerUUID().orElseThrow());

        EntityExtension oldPlayerEx = (EntityExtension) oldPlayer;
        EntityExtension newPlayerEx = (EntityExtension) newPlayer;
        // Both checkpoint fields of the new entity are set to the old entity's respawn checkpoint.
        int checkpointId = oldPlayerEx.mm$respawnCheckpoint();
        newPlayerEx.mm$checkpoint(checkpointId);
        newPlayerEx.mm$respawnCheckpoint(checkpointId);
    }

    @Override
    public void afterRespawn(MinigameParty.PlayerSlot slot, ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        // The respawned entity starts with a new inventory, so it gets a fresh elytra in the chest
        // slot.
        RegistryAccess registryAccess = newPlayer.registryAccess();
        ItemStack itemStack = Items.ELYTRA.getDefaultInstance();
        itemStack.enchant(registryAccess.get(Enchantments.BINDING_CURSE).orElseThrow(), 1);
        itemStack.enchant(registryAccess.get(Enchantments.VANISHING_CURSE).orElseThrow(), 1);
        itemStack.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
        itemStack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, false);
        newPlayer.getInventory().clearContent();
        newPlayer.getInventory().setItem(Inventory.EQUIPMENT_SLOT_MAPPING.int2ObjectEntrySet().stream().filter(stackEntry -> stackEntry.getValue() == EquipmentSlot.CHEST).map(Int2ObjectMap.Entry::getIntKey).findFirst().orElseThrow(), itemStack);
        newPlayer.startFallFlying();
        // The checkpoint update is built from the old entity.
        newPlayer.connection.send(ServerNetworking.getInstance().play(new S2CCheckpointsRespawnUpdatePayload(oldPlayer)));
        // Sends the glide health the new entity already holds; it is not reset to 3 here.
        newPlayer.connection.send(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.GLIDE_HEALTH_UPDATE, ((PlayerExtension) newPlayer).mm$getGlideHealth())));
    }

    @Override
    public void playerLoadedIn(ServerPlayer player) {
        // After WAITING, only players accepted late may load in. Everyone else is disconnected as
        // too late.
        if (stage != WAITING && !lateLoadingPlayers.contains(player)) {
            player.connection.disconnect(Component.translatable("minimega.tooLate"));
        } else {
            if (!loadingPlayers.contains(player)) {
                // A player who reports loaded but was never accepted is disconnected.
                player.connection.disconnect(Component.translatable("minimega.allegedlyLoadedInButIsNotInTheListOfPlayers"));
            } else {
                // Leaving loadingPlayers is what lets the WAITING wait end before its timer runs
                // out.
                loadingPlayers.remove(player);
                lateLoadingPlayers.remove(player);
            }
        }
    }

    @Override
    public Minigame<GlideMinigameController> getMinigame() {
        return Minigame.GLIDE;
    }

    /**
     * -1 means no theme. accept sets it from the map options, and readNbt restores it.
     */
    private int theme = -1;

    /**
     * Loaded on first use by fetchRules, or replaced through setRules.
     */
    private MinigameRules minigameRules;
    @Override
    public void writeNbt(CompoundTag tag) {
        super.writeNbt(tag);
        tag.putInt("stage", stage);
        tag.putInt("ticksBeforeStart", ticksBeforeStart);
        tag.putInt("ticksRemaining", ticksRemaining);
        // resultOrPartial logs any encoding error, and orElseThrow then throws if no result is
        // left.
        tag.put("checkpoints", CHECKPOINTS_LIST_CODEC.encodeStart(NbtOps.INSTANCE, checkpoints).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        tag.put("beaconBeams", BEACON_BEAMS_LIST_CODEC.encodeStart(NbtOps.INSTANCE, beaconBeams).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        tag.put("scoreRings", SCORE_RINGS_LIST_CODEC.encodeStart(NbtOps.INSTANCE, scoreRings).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        tag.put("finishLine", AABB_CODEC.encodeStart(NbtOps.INSTANCE, finishLine).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        // Saved under its own key, which readNbt reads back with the same name.
        tag.put("minimega:playeraabbs2", AABB_LIST_CODEC.encodeStart(NbtOps.INSTANCE, playerAABBs).resultOrPartial(Minimega.LOGGER::error).orElseThrow());
        tag.putInt("theme", theme);
        tag.putInt("round", round);
    }

    public void addAABB(AABB aabb) {
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AABB> getPlayerAABBs() {
        return playerAABBs;
    }

    /**
     * Marks the controller dirty so the new countdown value is part of the saved state.
     */
    public void setTicksBeforeStart(int ticksBeforeStart) {
        this.ticksBeforeStart = ticksBeforeStart;
        controller.dirty();
    }

    public int getTicksBeforeStart() {
        return ticksBeforeStart;
    }

    public boolean isBeforeStart() {
        // True for WAITING and COUNTDOWN.
        return getStage() == 0 || getStage() == 1;
    }

    public boolean isPlaying() {
        // True for MAINGAME and HURRYUP.
        return getStage() == 2 || getStage() == 3;
    }

    @Override
    public void readNbt(CompoundTag tag) {
        super.readNbt(tag);
        // A missing stage reads as WAITING, and missing counters read as 0.
        stage = tag.getInt("stage").orElse(WAITING);
        ticksBeforeStart = tag.getInt("ticksBeforeStart").orElse(0);
        ticksRemaining = tag.getInt("ticksRemaining").orElse(0);
        if (tag.contains("checkpoints")) {
            checkpoints = CHECKPOINTS_LIST_CODEC.parse(NbtOps.INSTANCE, tag.get("checkpoints")).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
        } else {
            checkpoints = new ArrayList<>();
        }
        if (tag.contains("beaconBeams")) {
            beaconBeams = BEACON_BEAMS_LIST_CODEC.parse(NbtOps.INSTANCE, tag.get("beaconBeams")).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
        } else {
            beaconBeams = new ArrayList<>();
        }
        if (tag.contains("scoreRings")) {
            scoreRings = SCORE_RINGS_LIST_CODEC.parse(NbtOps.INSTANCE, tag.get("scoreRings")).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
        } else {
            scoreRings = new ArrayList<>();
        }
        if (tag.contains("finishLine")) {
            finishLine = AABB_CODEC.parse(NbtOps.INSTANCE, tag.get("finishLine")).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
        } else {
            // With no saved finish line, a zero-size box at -999 on each axis stands in.
            finishLine = new AABB(-999, -999, -999, -999, -999, -999);
        }
        // A new cache makes the spawn point and rotations be recomputed from the checkpoints just
        // read.
        cache = new Cache();
        // Merged into the existing list rather than replacing it; boxes already present are
        // skipped by equals.
        if (tag.contains("minimega:playeraabbs2")) {
            for (AABB aabb : AABB_LIST_CODEC.parse(NbtOps.INSTANCE, tag.get("minimega:playeraabbs2")).resultOrPartial(Minimega.LOGGER::error).orElseThrow()) {
                if (!playerAABBs.contains(aabb)) playerAABBs.add(aabb);
            }
        }
        // A theme key that is present but unreadable gives 0; a missing key gives -1.
        if (tag.contains("theme")) {
            theme = tag.getInt("theme").orElse(0);
        } else {
            theme = -1;
        }
        if (tag.contains("round")) {
            // A missing round reads as -1.
            round = tag.getIntOr("round", -1);
        } else {
            round = -1;
        }
    }

    public void setStage(int stage) {
        this.stage = stage;
        controller.dirty();
    }

    public int getStage() {
        return stage;
    }
    /**
     * Placeholder until accept or readNbt sets the real finish area.
     */
    private AABB finishLine = new AABB(-999, -999, -999, -999, -999, -999);

    public AABB getFinishLine() {
        return finishLine;
    }

    @Override
    public <T extends Throwable> MinigameRules getRules() throws T {
        fetchRules();
        return minigameRules;
    }

    @ServerSide(crashesOnCall = false)
    @SuppressWarnings("unchecked")
    private <T extends Throwable> void fetchRules() throws T {
        try {
            if (this.minigameRules == null && controller.getLevel() != null) {
                String resourcePackJson;
                // Reads glide.json through the server's resource manager. orElseThrow fails if the
                // resource is absent.
                try (InputStream inputStream = controller.getLevel().getServer().getResourceManager().getResource(Minimega.id("minimega_minigames/gamerules/glide.json")).orElseThrow().open()) {
                    resourcePackJson = new String(inputStream.readAllBytes());
                }
                // Lenient parsing accepts JSON that strict Gson would reject, such as comments,
                // before the codec checks the structure.
                JsonElement json1 = new GsonBuilder().setStrictness(Strictness.LENIENT).create().fromJson(resourcePackJson, JsonElement.class);
                this.minigameRules = MinigameRules.CODEC.parse(JsonOps.INSTANCE, json1).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged; the cast to T is unchecked.
            throw (T) t;
        }
    }


    @Override
    public void setRules(MinigameRules rules) {
        // Once set, fetchRules no longer reads the resource, because the field is non-null.
        this.minigameRules = rules;
    }

    @Override
    public void tick() {
        super.tick();
        var level = controller.getLevel();
        // Nothing happens until at least one player is present. While players are still loading
        // and the counter is 0 or more, it counts down. When the counter falls below 0, or nobody
        // is loading, the remaining loaders are disconnected and the countdown starts at 200
        // ticks.
        if (getStage() == WAITING) {
            if (controller.getPlayersFor(level).length > 0) {
                if (ticksToWaitForPlayers >= 0 && !loadingPlayers.isEmpty()) {
                    ticksToWaitForPlayers--;
                } else {
                    if (!loadingPlayers.isEmpty()) {
                        // Iterates over an array copy, because removing from the list while
                        // iterating it would throw ConcurrentModificationException.
                        for (ServerPlayer player : loadingPlayers.toArray(ServerPlayer[]::new)) {
                            player.disconnect();
                            loadingPlayers.remove(player);
                        }
                        loadingPlayers.clear();
                    }
                    setStage(COUNTDOWN);
                    setTicksBeforeStart(TICKS_BEFORE_START);
                }
            }
        } else if (getStage() == COUNTDOWN) {
            // The race starts on the tick the counter is at 0 or below. Before that, every 20
            // ticks all players see the seconds left: 200 shows 10, 180 shows 9, and 20 shows 1.
            if (getTicksBeforeStart() <= 0) {
                stopwatch.start();
                setStage(MAINGAME);
                Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.GOOD, ComponentUtils.literal("A Glide: " + getCosmeticId() + " match has begun with the following players: [" + Arrays.stream(controller.getPlayersFor(level)).map(player -> player.getGameProfile().name()).collect(Collectors.joining(", ")) + "]"));
                for (ServerPlayer player : controller.getPlayersFor(level)) {
                    sendTopMessage(player, Component.translatable("minimega.roundStart"));
                }
            } else if (getTicksBeforeStart() % 20 == 0) {
                for (ServerPlayer player : controller.getPlayersFor(level)) {
                    sendTopMessage(player, Component.translatable("minimega.timeToStart", getTicksBeforeStart()/20));
                }
            }
            // Asks every player to glide on each countdown tick.
            for (ServerPlayer player : controller.getPlayersFor(level)) {
                player.tryToStartFallFlying();
            }
            // Runs on every COUNTDOWN tick, including the one that starts the race.
            setTicksBeforeStart(getTicksBeforeStart() - 1);
        }
        // The first player seen with the finished flag sets the hurry-up timer to 3600 ticks, 180
        // seconds. The break stops a second finisher in the same tick from being announced as the
        // winner.
        if (getStage() == MAINGAME) {
            for (ServerPlayer player : controller.getPlayersFor(level)) {
                EntityExtension extension = (EntityExtension) player;
                if (extension.mm$finishedMap()) {
                    Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.VICTORY, ComponentUtils.literal(player.getGameProfile().name() + " has won the Glide match!"));
                    setStage(HURRYUP);
                    setGameTimer(30 * 60 * 2);
                    break;
                }
            }
        }
        // Runs in MAINGAME and HURRYUP right after the check above, so when every player has
        // finished, even in the same tick the first finish is seen, the stage goes straight to
        // FINISHED with 200 ticks. An empty player list also counts as everyone finished.
        if (isPlaying()) {
            boolean allfinished = true;
            for (ServerPlayer player : controller.getPlayersFor(level)) {
                EntityExtension entityExtension = (EntityExtension) player;
                if (!entityExtension.mm$finishedMap()) {
                    allfinished = false;
                    break;
                }
            }
            if (allfinished) {
                setStage(FINISHED);
                setGameTimer(10*20);
            }
        }
        // Counts the players who have finished. With 4 players and 3 finished, 3 ≥ 3 starts the
        // showdown and sets the timer to 620 ticks. tryStartShowdown returns false after its first
        // call, so the timer is set only once.
        if (getStage() == HURRYUP) {
            ServerPlayer[] players = controller.getPlayersFor(level);
            int finished = 0;

            for (ServerPlayer player : players) {
                EntityExtension extension = (EntityExtension) player;
                if (extension.mm$finishedMap()) {
                    finished++;
                }
            }

            // start the showdown once all but one player have finished
            if (finished >= players.length - 1) {
                if (tryStartShowdown()) {
                    setGameTimer(620);
                }
            }
            // When the timer reaches 0, the round ends with a 200-tick countdown.
            setGameTimer(getGameTimer() - 1);
            if (getGameTimer() <= 0) {
                setStage(FINISHED);
                setGameTimer(10*20);
            }
            int gameTimer = getGameTimer();
            // The stage is checked again because the lines above may have just switched to
            // FINISHED and set the timer to 200, a multiple of 20. Only unfinished players get the
            // seconds-left message.
            if (getStage() == HURRYUP && gameTimer % 20 == 0) {
                for (ServerPlayer player : controller.getPlayersFor(level)) {
                    EntityExtension extension = (EntityExtension) player;
                    if (!extension.mm$finishedMap()) {
                        sendTopMessage(player, Component.translatable("minimega.secondsToReachTheEnd", gameTimer/20));
                    }
                }
            }
        }
        if (getStage() == FINISHED) {
            // Stops the stopwatch on the first FINISHED tick so later reads of the time stay
            // fixed.
            if (stopwatch.isRunning()) stopwatch.stop();
            setGameTimer(getGameTimer() - 1);
            int gameTimer = getGameTimer();
            if (gameTimer % 20 == 0) {
                for (ServerPlayer player : controller.getPlayersFor(level)) {
                    sendTopMessage(player, Component.translatable("minimega.timeToRoundEnd", gameTimer/20));
                }
            }
            // The timer keeps decreasing below 0, so this block runs on every tick from then on.
            // The first pass only shows transition screens, leading to the lobby after the last
            // round or to the same map otherwise. Later passes, with letPlayersKnow set, open the
            // next level.
            if (getGameTimer() <= 0) {
                var players = controller.getPlayersFor(level);
                if (!letPlayersKnow) {
                    if (isLastRound()) {
                        for (ServerPlayer player : players) {
                            ((PlayerExtension) player).mm$setFirstMarker();
                            mapTransitionScreen(getMapInfo(Minigame.LOBBY, Minimega.id("lobby")), player, false);
                        }
                    } else {
                        for (ServerPlayer player : players) {
                            // Uses the same path trimming as finished: "a/b" becomes "b".
                            mapTransitionScreen(getMapInfo(Minigame.GLIDE, getCosmeticId().withPath(getCosmeticId().getPath().substring(getCosmeticId().getPath().indexOf("/") + 1))), player, true);
                        }
                    }
                    letPlayersKnow = true;
                } else {
                    AbstractMinigameController<?> map;
                    if (isLastRound()) {
                        // After the last round a lobby level is created with the same minigame
                        // data, and its lobby controller is looked up.
                        ServerLevel minigame = Minimega.createLobbyWithMinigame(level.getServer(), getMinigameData());
                        map = MinigamesController.getMinigameController(minigame).getController(Minigame.LOBBY);
                    } else {
                        map = Minimega.openMap(level.getServer(), getCosmeticId().withPath(getCosmeticId().getPath().substring(getCosmeticId().getPath().indexOf("/") + 1)), getMinigameData());
                    }
                    assert (map != null);
                    // set current round
                    if (map instanceof GlideMinigameController g) {
                        g.setRound(round + 1);
                    }
                    Optional<MinigameParty> optionalParty = ((MinecraftServerExtension) level.getServer()).getLevelParty(level);
                    // If this level has a party, it moves to the new level.
                    optionalParty.ifPresent(party -> party.transferToLevel(map.controller.getLevel()));
                    // The unload message is relayed only when the level-deletion call returns
                    // true.
                    if (Fantasy.get(level.getServer()).tickDeleteLevel(level)) {
                        Minimega.getDiscordHandler().relaySystemMessageToDiscord(IDiscordHandler.BLUE, ComponentUtils.literal("Glide " + level.dimension().identifier() + " has been unloaded."));
                    }
                }
            }
        }
        // One standings row, local to the tick.
        record PlayerProgression(UUID uuid, String playerName, int ordinal, Optional<Duration> finishTime, Optional<Integer> score) {
        }
        // Rebuilt every tick: finished players first in finishOrder, then unfinished players by
        // checkpoint progress.
        List<PlayerProgression> list = new ArrayList<>();
        Map<UUID, String> nameMap = new HashMap<>();
        for (ServerPlayer serverPlayer : controller.getPlayersFor(level)) {
            // Names are known only for players still in the level. A finisher who left is shown by
            // their UUID string.
            nameMap.put(serverPlayer.getUUID(), serverPlayer.nameAndId().name());
        }

        // Players who have finished come first, in finishing order.
        finishedPlayers.entrySet().stream().sorted(Map.Entry.comparingByValue(finishOrder())).forEachOrdered(entry -> {
            // The ordinal is the row's index, so the positions run 0, 1, 2 without gaps.
            list.add(new PlayerProgression(entry.getKey(), nameMap.getOrDefault(entry.getKey(), entry.getKey().toString()), list.size(), Optional.of(entry.getValue().left()), entry.getValue().right()));
        });

        // Every player is sent the thermal list on every tick.
        for (ServerPlayer serverPlayer : controller.getPlayersFor(level)) {
            serverPlayer.connection.send(ServerNetworking.getInstance().play(new S2CThermalsPayload(thermals)));
        }

        // i numbers the slots that have glide metadata, in stream order. That number is then
        // matched against each player's slot index.
        AtomicInteger i = new AtomicInteger(0);
        MinigameParty party = ((MinecraftServerExtension) level.getServer()).getLevelParty(level).orElse(null);
        if (party != null) {
            // Sorted by checkpoint, then by progress to the next one, both ascending. Pairs (2,
            // 0.5), (3, 0.0) and (2, 0.1) come out as (2, 0.1), (2, 0.5), (3, 0.0).
            party.activePlayerSlots().stream().map(slot -> slot.toPlayerSlotObj().metadata()).filter(metadata -> metadata instanceof GlideSlotMetadata).map(GlideSlotMetadata.class::cast).map(slotMetadata -> Pair.of(i.getAndIncrement(), slotMetadata)).filter(a -> a.right() != null).sorted(Comparator.<Pair<Integer, GlideSlotMetadata>>comparingInt(pair -> pair.right().checkpoint()).thenComparingDouble(pair -> pair.right().progressToNextCheckpoint())).forEach(slotMetadataPair -> {
                // Finished players are skipped here because they are already listed above. A slot
                // whose player is absent adds no row.
                Optional<ServerPlayer> first = Arrays.stream(controller.getPlayersFor(level)).filter(serverPlayer -> !((EntityExtension) serverPlayer).mm$finishedMap() && party.getPlayerSlotFromPlayerUUID(serverPlayer.getUUID()).map(pls -> pls.getSlotIndex() == slotMetadataPair.left()).orElse(false)).findFirst();
                first.ifPresent(serverPlayerPlayerSlotPair -> list.add(new PlayerProgression(serverPlayerPlayerSlotPair.getUUID(), serverPlayerPlayerSlotPair.nameAndId().name(), list.size(), Optional.empty(), scoreRingTracker.optionalDataOf(serverPlayerPlayerSlotPair.getUUID()).map(a -> a.current.points))));
            });
        }
        // The score shown is read again from the tracker, so it is empty outside score attack.
        List<PlayerInformation> list1 = list.stream().map(playerProgression -> new PlayerInformation(playerProgression.playerName, playerProgression.ordinal, playerProgression.finishTime, scoreRingTracker.optionalDataOf(playerProgression.uuid).map(a -> a.current.points))).toList();
        for (ServerPlayer serverPlayer : controller.getPlayersFor(level)) {
            serverPlayer.connection.send(ServerNetworking.getInstance().play(new S2CPlayerPositionsPayload(list1)));
        }
        // The controller is marked dirty on every tick, whatever the stage.
        controller.dirty();
    }

    /**
     * Keeps the showdown to once per controller. This flag is not saved in NBT.
     */
    private boolean alreadyShowdowned = false;
    private boolean tryStartShowdown() {
        if (alreadyShowdowned) return false;
        alreadyShowdowned = true;

        ServerLevel level = controller.getLevel();

        for (ServerPlayer player : controller.getPlayersFor(level)) {
            // Every player sees the showdown shield. Only living players who are not spectators
            // are made to glow.
            player.connection.send(ServerNetworking.getInstance().play(new S2CDisplayShieldPayload(Identifier.parse("minimega:glide/glide"), Component.translatable("minimega.showdown"))));
            if (player.isAlive() && player.gameMode() != GameType.SPECTATOR) {
                player.setGlowingTag(true);
            }
        }

        return true;
    }

    /**
     * A new controller starts at round 1. readNbt uses -1 when no round is saved, and the tick
     * gives the next map round + 1.
     */
    private int round = 1;

    /**
     * Client clock state is static, so every controller instance on the client shares one race
     * clock.
     */
    @ClientSide
    private static long nanosAtLastServerVerified;
    private static long lastServerNanos;
    private static boolean clientTimerPaused;
    private static long pausedAtNanos;
    /**
     * Set on the first tick after the FINISHED timer runs out, so the transition screens are sent
     * once before the next level opens. It is not saved.
     */
    boolean letPlayersKnow;

    @Deprecated(forRemoval = true)
    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public boolean isLastRound() {
        // A solo game is always its last round. Otherwise rounds 3 and above are last.
        return switch (getMinigameData().config()) {
            case GlideConfig(GlideGameType type, boolean solo) when solo -> true;
            default -> round >= 3;
        };
    }

    public record PlayerInformation(String playerName, int ordinal, Optional<Duration> finishTime, Optional<Integer> score) {
        /**
         * Writes whole seconds as a long and the nanosecond part as an int. 1.5 s goes out as 1
         * and 500000000, and Duration.ofSeconds rebuilds it.
         */
        private static final StreamCodec<ByteBuf, Duration> DURATION_STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.LONG,
                        Duration::getSeconds,   // extract seconds
                        ByteBufCodecs.INT,
                        Duration::getNano,             // extract nanos
                        Duration::ofSeconds            // reconstruct duration
                );

        /**
         * Fields are written and read in this order: name, ordinal as a VarInt, optional finish
         * time, optional score. Both sides must use the same order.
         */
        public static final StreamCodec<ByteBuf, PlayerInformation> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8,
                PlayerInformation::playerName,
                ByteBufCodecs.VAR_INT,
                PlayerInformation::ordinal,
                ByteBufCodecs.optional(DURATION_STREAM_CODEC),
                PlayerInformation::finishTime,
                ByteBufCodecs.optional(ByteBufCodecs.INT),
                PlayerInformation::score,
                PlayerInformation::new
        );
    }
    @ServerSide
    public Duration getDuration() {
        // Zero before the race starts, and fixed once FINISHED stops the stopwatch.
        return stopwatch.elapsed();
    }

    /**
     * The server's time came back after a round trip of rtt nanoseconds, so it was taken about
     * half of that ago.
     */
    @ClientSide
    public static void setClientTimeFromServer(Duration duration, long rtt) {
        // Adds half the round trip to the server time. A server time of 10 s with a 100 ms round
        // trip sets 10.05 s. While paused, the paused point moves to now, so the paused display
        // shows the new server time.
        lastServerNanos = duration.toNanos() + rtt / 2;
        nanosAtLastServerVerified = System.nanoTime();
        if (clientTimerPaused) pausedAtNanos = nanosAtLastServerVerified;
    }

    /**
     * Back to zero, running, for the next race.
     */
    @ClientSide
    public static void resetClientTimer() {
        // Makes getClientDuration count from zero starting now.
        lastServerNanos = 0;
        nanosAtLastServerVerified = System.nanoTime();
        clientTimerPaused = false;
    }

    /**
     * While paused the clock stands still; on resuming it goes on from where it stood.
     */
    @ClientSide
    public static void setClientTimerPaused(boolean paused) {
        // Setting the current state again does nothing. On resume the start point moves forward by
        // the paused span. If a pause lasts 2 s while showing 30 s, the clock still shows 30 s on
        // resume.
        if (paused == clientTimerPaused) return;
        if (paused) {
            pausedAtNanos = System.nanoTime();
        } else {
            nanosAtLastServerVerified += System.nanoTime() - pausedAtNanos;
        }
        clientTimerPaused = paused;
    }
    @ClientSide
    public static Duration getClientDuration() {
        // Time since the last sync plus the synced server time. Three seconds after syncing 10.05
        // s, it returns 13.05 s. While paused, "now" stays at the pause moment.
        long now = clientTimerPaused ? pausedAtNanos : System.nanoTime();
        return Duration.ofNanos(now - nanosAtLastServerVerified + lastServerNanos);
    }


    /**
     * Marks the controller dirty so the timer is part of the saved state.
     */
    private void setGameTimer(int i) {
        ticksRemaining = i;
        controller.dirty();
    }

    public int getGameTimer() {
        return ticksRemaining;
    }

    /**
     * Computes the start position and rotations from checkpoint id 0 on first use and keeps them.
     * Each getter throws if no checkpoint 0 exists or it has no UpdatePlayer.
     */
    public class Cache {
        private BlockPos initialSpawnPoint = null;
        private Double xRot, yRot;

        public BlockPos getInitialSpawnPoint() {
            if (initialSpawnPoint == null) {
                Checkpoint checkpoint = checkpoints.stream().filter(obj -> obj.id == 0).findFirst().orElseThrow();
                dev.jab125.minimega.mod.util.controller.obj.UpdatePlayer updatePlayer = checkpoint.updatePlayer.orElseThrow();
                // Uses the block two below the spawn height. A spawnY of 70.4 gives 68.4, and
                // BlockPos.containing rounds down to block y 68.
                initialSpawnPoint = BlockPos.containing(updatePlayer.spawnX, updatePlayer.spawnY - 2, updatePlayer.spawnZ);
            }
            return initialSpawnPoint;
        }

        public float getXRot() {
            if (xRot == null) {
                Checkpoint checkpoint = checkpoints.stream().filter(obj -> obj.id == 0).findFirst().orElseThrow();
                dev.jab125.minimega.mod.util.controller.obj.UpdatePlayer updatePlayer = checkpoint.updatePlayer.orElseThrow();
                xRot = updatePlayer.xRot;
            }
            // Unboxes the cached Double and narrows it to float.
            return (float) (double) xRot;
        }

        public float getYRot() {
            if (yRot == null) {
                Checkpoint checkpoint = checkpoints.stream().filter(obj -> obj.id == 0).findFirst().orElseThrow();
                dev.jab125.minimega.mod.util.controller.obj.UpdatePlayer updatePlayer = checkpoint.updatePlayer.orElseThrow();
                yRot = updatePlayer.yRot;
            }
            return (float) (double) yRot;
        }
    }

    private Cache cache = new Cache();


    private ArrayList<Checkpoint> checkpoints = new ArrayList<>();
    private ArrayList<BeaconBeam> beaconBeams = new ArrayList<>();

    private ArrayList<Thermal> thermals = new ArrayList<>();
    private ArrayList<ScoreRing> scoreRings = new ArrayList<>();

    /**
     * Each list is encoded with its stream codec and stored as raw bytes through
     * codecFromStreamCodec, so the saved format follows the field order of the stream codec.
     */
    private static final Codec<ArrayList<Checkpoint>> CHECKPOINTS_LIST_CODEC = codecFromStreamCodec(ByteBufCodecs.list().apply(Checkpoint.STREAM_CODEC).map(ArrayList::new, a -> a));
    private static final Codec<ArrayList<BeaconBeam>> BEACON_BEAMS_LIST_CODEC = codecFromStreamCodec(ByteBufCodecs.list().apply(BeaconBeam.STREAM_CODEC).map(ArrayList::new, a -> a));
    private static final Codec<ArrayList<ScoreRing>> SCORE_RINGS_LIST_CODEC = codecFromStreamCodec(ByteBufCodecs.list().apply(ScoreRing.STREAM_CODEC).map(ArrayList::new, a -> a));


    @Override
    public void accept(__ROOT__ elementFile) {
        // The stage is reset to WAITING before the base class takes the file.
        setStage(WAITING);
        super.accept(elementFile);
        LevelRules levelRules = elementFile.getLevelRules();
        MapOptions mapOptions = elementFile.getMapOptions();
        theme = mapOptions.themeId;
        // Each checkpoint keeps its first UpdatePlayer child, if it has one. Checkpoint.make puts
        // the corners into min/max order.
        checkpoints = new ArrayList<>(levelRules.streamOf(dev.jab125.minimega.grf.element.Checkpoint.class).map(checkpoint -> dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController.Checkpoint.make(checkpoint.id, checkpoint.x0, checkpoint.y0, checkpoint.z0, checkpoint.x1, checkpoint.y1, checkpoint.z1, checkpoint.getFirstOf(UpdatePlayer.class).map(a -> dev.jab125.minimega.mod.util.controller.obj.UpdatePlayer.make(a.spawnX, a.spawnY, a.spawnZ, a.xRot, a.yRot)))).toList());
        beaconBeams = new ArrayList<>(levelRules.flatStreamOf(CustomBeacon.class).map(beacon -> new BeaconBeam(new BlockPos(beacon.spawnX, beacon.spawnY, beacon.spawnZ), beacon.beamLength, beacon.beamDirection)).toList());
        // The direction is mapped by enum constant name; valueOf throws if a name has no match in
        // SpeedDirection.
        thermals = new ArrayList<>(levelRules.streamOf(ThermalArea.class).map(thermalArea -> new Thermal(thermalArea.liftForceModifier, thermalArea.speedBoost, thermalArea.staticLift, thermalArea.targetHeight, SpeedDirection.valueOf(thermalArea.boostDirection.name()), new AABB(thermalArea.x0, thermalArea.y0, thermalArea.z0, thermalArea.x1, thermalArea.y1, thermalArea.z1))).toList());
        // Score rings are read only in score attack. In other modes the ring list keeps its
        // previous contents, which start empty.
        if (Optional.ofNullable(switch (getMinigameData().config()) {
            case GlideConfig(GlideGameType type, boolean solo) -> type;
            default -> null;
        }).map(GlideGameType.SCORE_ATTACK::equals).orElse(false)) {
            scoreRings = new ArrayList<>(levelRules.streamOf(dev.jab125.minimega.grf.element.ScoreRing.class).map(scoreRing -> dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController.ScoreRing.make(scoreRing.name, scoreRing.orientation, ScoreRing.Size.valueOf(scoreRing.size.name()), scoreRing.x, scoreRing.y, scoreRing.z)).toList());
        }
        // A course with no TargetArea makes orElseThrow fail.
        finishLine = levelRules.getFirstOf(TargetArea.class).map(targetArea -> new AABB(targetArea.x0, targetArea.y0, targetArea.z0, targetArea.x1, targetArea.y1, targetArea.z1)).orElseThrow();
    }

    public int getTheme() {
        return theme;
    }

    public record Thermal(double liftForceModifier, double speedBoost, double staticLift, double targetHeight, SpeedDirection speedDirection, AABB bounds) {
        public static final StreamCodec<ByteBuf, Thermal> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.DOUBLE,
                Thermal::liftForceModifier,
                ByteBufCodecs.DOUBLE,
                Thermal::speedBoost,
                ByteBufCodecs.DOUBLE,
                Thermal::staticLift,
                ByteBufCodecs.DOUBLE,
                Thermal::targetHeight,
                ByteBufCodecs.idMapper(new IdMap<>() {
                    // A null direction is written as -1, and any index outside the constants reads
                    // back as null.
                    @Override
                    public int getId(SpeedDirection object) {
                        if (object == null) return -1;
                        return object.ordinal();
                    }

                    @Nullable
                    @Override
                    public SpeedDirection byId(int index) {
                        if (index >= 0 && index < SpeedDirection.values().length) return SpeedDirection.values()[index];
                        return null;
                    }

                    @Override
                    public int size() {
                        return SpeedDirection.values().length;
                    }

                    @NonNull
                    @Override
                    public Iterator<SpeedDirection> iterator() {
                        return Arrays.stream(SpeedDirection.values()).iterator();
                    }
                }),
                Thermal::speedDirection,
                ByteBufCodecs.fromCodec(RecordCodecBuilder.create(instance -> instance.group(
                        Codec.DOUBLE.fieldOf("minX").forGetter(aabb -> aabb.minX),
                        Codec.DOUBLE.fieldOf("minY").forGetter(aabb -> aabb.minY),
                        Codec.DOUBLE.fieldOf("minZ").forGetter(aabb -> aabb.minZ),
                        Codec.DOUBLE.fieldOf("maxX").forGetter(aabb -> aabb.maxX),
                        Codec.DOUBLE.fieldOf("maxY").forGetter(aabb -> aabb.maxY),
                        Codec.DOUBLE.fieldOf("maxZ").forGetter(aabb -> aabb.maxZ)
                ).apply(instance, AABB::new))),
                Thermal::bounds,
                Thermal::new
        );

        /**
         * Writes the direction's Z step to index 0 and its X step to index 1. A direction with
         * step x=1, z=0 gives [0, 1]. For an omni direction it returns false and leaves the array
         * as it is. The array needs at least two slots.
         */
        public boolean setBoostMods(int[] boostDirection) {
            if (this.speedDirection().isOmni()) return false;
            boostDirection[0] = this.speedDirection().getDirection().getStepZ();
            boostDirection[1] = this.speedDirection().getDirection().getStepX();
            return true;
        }

        public String compactToString() {
            // Lists the fields in declaration order.
            return "Thermal[" + liftForceModifier + ", " + speedBoost + ", " + staticLift + ", " + targetHeight + ", " + speedDirection + ", " + bounds;
        }
    }

    public record BeaconBeam(BlockPos blockPos, int beamLength, Direction beamDirection) {
        /**
         * Position, beam length and beam direction, in that order.
         */
        private static final StreamCodec<ByteBuf, BeaconBeam> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC,
                BeaconBeam::blockPos,
                ByteBufCodecs.INT,
                BeaconBeam::beamLength,
                Direction.STREAM_CODEC,
                BeaconBeam::beamDirection,
                BeaconBeam::new
        );
    }

    /**
     * Encodes a box as six named double fields.
     */
    public static final Codec<AABB> AABB_CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.DOUBLE.fieldOf("minX").forGetter(box -> box.minX),
                    Codec.DOUBLE.fieldOf("minY").forGetter(box -> box.minY),
                    Codec.DOUBLE.fieldOf("minZ").forGetter(box -> box.minZ),
                    Codec.DOUBLE.fieldOf("maxX").forGetter(box -> box.maxX),
                    Codec.DOUBLE.fieldOf("maxY").forGetter(box -> box.maxY),
                    Codec.DOUBLE.fieldOf("maxZ").forGetter(box -> box.maxZ)
            ).apply(instance, AABB::new)
    );

    /**
     * The decoded list is copied into an ArrayList so the fields can hold it.
     */
    public static final Codec<ArrayList<AABB>> AABB_LIST_CODEC =
            AABB_CODEC.listOf().xmap(ArrayList::new, list -> list);

    /**
     * A ring lies in the plane where its axis coordinate equals the ring's own: an X-axis ring
     * covers blocks with x equal to the ring's x. Its name is what the tracker uses to remember a
     * catch.
     */
    public static class ScoreRing {
        public String name;
        public Axis axis;
        public Size size;
        public int x, y, z;
        /**
         * Derived values, filled on first use and not serialized.
         */
        private BlockPos cachedBlockPos;
        private List<SectionPos> sectionPoses;
        private VoxelShape voxelShape;
        public BlockPos getPos() {
            if (cachedBlockPos == null) {
                cachedBlockPos = new BlockPos(x, y, z);
            }
            return cachedBlockPos;
        }

        public List<SectionPos> getSectionPoses() {
            // Collects every chunk section touched by the 11-block cube around the ring, without
            // duplicates, into an unmodifiable list. A ring at x=20 covers x 15 to 25, so it
            // touches sections 0 and 1 along x.
            if (sectionPoses == null) {
                BlockPos pos = getPos();
                ArrayList<SectionPos> arrayList = new ArrayList<>();
                for (BlockPos blockPos : BlockPos.betweenClosed(pos.offset(-5, -5, -5), pos.offset(5, 5, 5))) {
                    SectionPos sectionPos = SectionPos.of(blockPos);
                    if (!arrayList.contains(sectionPos)) arrayList.add(sectionPos);
                }
                sectionPoses = arrayList.stream().toList();
            }
            return sectionPoses;
        }

        /**
         * Builds the ring's solid shape one block thick along its axis and caches it. For a small
         * Z-axis ring, the first box spans x -1..2 and y -2..3, the second spans x -2..3 and y
         * -1..2, and their union is a 5×5 square without corners. It is then moved to the ring's
         * position. A null size returns null.
         */
        public VoxelShape getVoxelShape() {
            if (voxelShape != null) return voxelShape;
            if (size == Size.SMALL) {
                VoxelShape shape1 = createTransformedOffset(axis, 1, 0 ,4  , 5, -2, -2);
                VoxelShape shape2 = createTransformedOffset(axis, 0, 1,5  , 4, -2, -2);
                VoxelShape andJoin = Shapes.join(shape1, shape2, BooleanOp.OR);
                voxelShape = andJoin.move(x, y, z).optimize();
            } else if (size == Size.MEDIUM) {
                VoxelShape shape1 = createTransformedOffset(axis, 1, 1,6  , 6, -3, -3);
                VoxelShape shape2 = createTransformedOffset(axis, 2 , 0,5  , 7, -3, -3);
                VoxelShape shape3 = createTransformedOffset(axis, 0 , 2,7  , 5, -3, -3);
                VoxelShape andJoin = Shapes.join(Shapes.join(shape1, shape2, BooleanOp.OR), shape3, BooleanOp.OR);
                voxelShape = andJoin.move(x, y, z).optimize();
            } else if (size == Size.LARGE) {
                VoxelShape shape1 = createTransformedOffset(axis, 1, 1,8  , 8, -4, -4);
                VoxelShape shape2 = createTransformedOffset(axis, 3 , 0,6  , 9, -4, -4);
                VoxelShape shape3 = createTransformedOffset(axis, 0 , 3,9  , 6, -4, -4);
                VoxelShape andJoin = Shapes.join(Shapes.join(shape1, shape2, BooleanOp.OR), shape3, BooleanOp.OR);
                voxelShape = andJoin.move(x, y, z).optimize();
            }
            return voxelShape;
        }

        /**
         * Places the two in-plane offsets on the axes other than the ring's axis: X uses (y, z), Y
         * uses (x, z) and Z uses (x, y).
         */
        private VoxelShape move(Axis axis, VoxelShape shape, double x, double y) {
            return switch (axis) {
                case X -> shape.move(0, x, y);
                case Y -> shape.move(x, 0, y);
                case Z -> shape.move(x, y, 0);
            };
        }

        /**
         * The first pair gives the in-plane minimum and the second pair the maximum. The ring's
         * axis always spans 0 to 1.
         */
        private VoxelShape createTransformed(Axis axis, double intersectX, double intersectY, double subtractX, double subtractY) {
            return switch (axis) {
                case X -> Shapes.create(0, intersectX,intersectY,1,subtractX,subtractY);
                case Y -> Shapes.create(intersectX, 0,intersectY,subtractX,1,subtractY);
                case Z -> Shapes.create(intersectX,intersectY,0,subtractX,subtractY,1);
            };
        }

        /**
         * Builds the box at the origin and then shifts it by the in-plane offsets.
         */
        private VoxelShape createTransformedOffset(Axis axis, double intersectX, double intersectY, double subtractX, double subtractY, double additionalX, double additionalY) {
            VoxelShape shape = createTransformed(axis, intersectX, intersectY, subtractX, subtractY);
            return move(axis, shape, additionalX, additionalY);
        }

        /**
         * True when the block lies in the ring's plane and its offset from the centre is in the
         * pattern for the ring's size.
         */
        public boolean shouldChange(BlockPos pos) {
            return isSameAxis(pos) && matches(getPos(), pos, size, axis);
        }

        private static boolean matches(BlockPos base, BlockPos pos, Size size, Axis axis) {
            // Arrays.equals compares the pairs by content.
            int[] relativized = relativize(base, pos, axis);
            for (int[] rel : size.getPoses()) {
                if (Arrays.equals(rel, relativized)) return true;
            }
            return false;
        }

        private static int[] relativize(BlockPos base, BlockPos pos, Axis axis) {
            // Each difference is an absolute value, so a block and its mirror images across the
            // ring's centre lines give the same pair. The Z case lists the y difference first.
            // Example: centre (10,64,10) on Z and block (12,65,10) give [1, 2], which is in the
            // small pattern.
            return switch (axis) {
                case X -> new int[] {
                        Math.abs(base.getY() - pos.getY()),
                        Math.abs(base.getZ() - pos.getZ())
                };
                case Y -> new int[] {
                        Math.abs(base.getX() - pos.getX()),
                        Math.abs(base.getZ() - pos.getZ())
                };
                case Z -> new int[] {
                        Math.abs(base.getY() - pos.getY()),
                        Math.abs(base.getX() - pos.getX())
                };
            };
        }

        /**
         * Compares the block with the ring centre only on the ring's axis.
         */
        private boolean isSameAxis(BlockPos pos) {
            return switch (axis) {
                case X -> pos.getX() == getPos().getX();
                case Y -> pos.getY() == getPos().getY();
                case Z -> pos.getZ() == getPos().getZ();
            };
        }

        private int size(Size size) {
            return switch (size) {
                case SMALL -> 3;
                case MEDIUM -> 4;
                case LARGE -> 5;
            };
        }

        /**
         * Names are limited to 30 characters. Axis and size are written as enum ordinals, so
         * reordering either enum changes what saved bytes decode to, and an out-of-range ordinal
         * throws on decode.
         */
        private static final StreamCodec<ByteBuf, ScoreRing> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.stringUtf8(30), o -> o.name, ByteBufCodecs.idMapper(index -> Axis.values()[index], Axis::ordinal), o -> o.axis, ByteBufCodecs.idMapper(index -> Size.values()[index], Size::ordinal), o -> o.size, ByteBufCodecs.INT, o -> o.x, ByteBufCodecs.INT, o -> o.y, ByteBufCodecs.INT, o -> o.z, ScoreRing::make);
        /**
         * Stores a ring as the raw bytes of its stream codec.
         */
        public static final Codec<ScoreRing> CODEC = codecFromStreamCodec(STREAM_CODEC);
        /**
         * Throws NullPointerException if the name, axis or size is null; for a null axis the
         * message is the ring's name. getPos fills the position cache at once.
         */
        public static ScoreRing make(String name, Axis axis, Size size, int x, int y, int z) {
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
        /**
         * Serialized as lowercase names.
         */
        public enum Size implements StringRepresentable {
            SMALL, MEDIUM, LARGE;

            public static final EnumCodec<Size> CODEC = StringRepresentable.fromEnum(Size::values);

            @Override
            public String getSerializedName() {
                return switch (this) {
                    case SMALL -> "small";
                    case MEDIUM -> "medium";
                    case LARGE -> "large";
                };
            }

            @Deprecated(forRemoval = true)
            public int offset() {
                return switch (this) {
                    case SMALL -> 2;
                    case MEDIUM -> 3;
                    case LARGE -> 4;
                };
            }

            /**
             * In-plane offsets of the ring's outline for each size. Small rings sit at distance 2,
             * with three blocks per side. Medium rings sit at distance 3 and add the (±2, ±2)
             * diagonals. Large rings sit at distance 4 and add three blocks at each corner.
             */
            public List<int[]> getPoses() {
                return switch (this) {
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

                            new int[]{-3, -3}, // difference of 0
                            new int[]{-3, -2}, // difference of 1
                            new int[]{-2, -3}, // difference of 1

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
                };
            }
        }
    }

    /**
     * Checkpoint id 0 supplies the course start for Cache. teleportTo looks checkpoints up by id.
     */
    public static class Checkpoint {
        public int id;
        public double x0, y0, z0, x1, y1, z1;
        public Optional<dev.jab125.minimega.mod.util.controller.obj.UpdatePlayer> updatePlayer = Optional.empty();
        /**
         * Encodes id, the six corner values and the optional UpdatePlayer in that order, and
         * rebuilds through make.
         */
        private static final StreamCodec<ByteBuf, Checkpoint> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.INT, o -> o.id, ByteBufCodecs.DOUBLE, o -> o.x0, ByteBufCodecs.DOUBLE, o -> o.y0, ByteBufCodecs.DOUBLE, o -> o.z0, ByteBufCodecs.DOUBLE, o -> o.x1, ByteBufCodecs.DOUBLE, o -> o.y1, ByteBufCodecs.DOUBLE, o -> o.z1, ByteBufCodecs.optional(ByteBufCodecs.fromCodec(dev.jab125.minimega.mod.util.controller.obj.UpdatePlayer.CODEC)), o -> o.updatePlayer, Checkpoint::make);
        private static final Codec<Checkpoint> CODEC = codecFromStreamCodec(STREAM_CODEC);
        private static Checkpoint make(int id, double x0, double y0, double z0, double x1, double y1, double z1, Optional<dev.jab125.minimega.mod.util.controller.obj.UpdatePlayer> updatePlayer) {
            Checkpoint checkpoint = new Checkpoint();
            checkpoint.id = id;
            // Puts the corners into order so x0 ≤ x1 on every axis. Corners x0=10 and x1=4 become
            // 4 and 10.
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


    public Cache getCache() {
        return cache;
    }

    public ArrayList<Checkpoint> getCheckpoints() {
        return checkpoints;
    }

    public ArrayList<BeaconBeam> getBeaconBeams() {
        return beaconBeams;
    }

    public ArrayList<Thermal> getThermals() {
        // On the client every controller reads one shared static list.
        if (controller.isClient()) return clientThermals;
        return thermals;
    }
    @ClientSide
    private static ArrayList<Thermal> clientThermals = new ArrayList<>();

    public void setThermals(ArrayList<Thermal> t) {
        // On the client the list also becomes the shared static one. The instance field is set in
        // both cases.
        if (controller.isClient()) {
            clientThermals = t;
        }
        thermals = t;
    }

    public ArrayList<ScoreRing> getScoreRings() {
        return scoreRings;
    }


    @ClientSide
    public boolean isSectionPosForceLoaded(SectionPos sectionPos) {
        for (ScoreRing scoreRing : getScoreRings()) {
            if (scoreRing.getSectionPoses().contains(sectionPos)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public MinigameAbilities minigameAbilities() {
        MinigameAbilities minigameAbilities = super.minigameAbilities();
        minigameAbilities.hideNearbyPlayers = true;
        minigameAbilities.maxRounds = switch (getMinigameData().config()) {
            case GlideConfig(GlideGameType type, boolean solo) when solo -> 1;
            default -> 3;
        };
        minigameAbilities.currentRounds = round;
        return minigameAbilities;
    }

    @Override
    public boolean canAcceptNewPlayers() {
        return isBeforeStart() || getStage() == MAINGAME;
    }

    /**
     * Bridges a stream codec to a data codec through a byte buffer. Encoding writes to a new
     * buffer and returns its readable bytes; decoding copies the bytes into a new buffer and reads
     * it.
     */
    public static <T> Codec<T> codecFromStreamCodec(StreamCodec<ByteBuf, T> codec) {
        return Codec.BYTE_BUFFER.xmap(
                byteBuffer -> codec.decode(FriendlyByteBufs.create().writeBytes(byteBuffer)),
                t -> {
                    FriendlyByteBuf friendlyByteBuf = FriendlyByteBufs.create();
                    codec.encode(friendlyByteBuf, t);
                    return friendlyByteBuf.nioBuffer();
                }
        );
    }


    public void restartCheckpoint(ServerPlayer player, boolean respawnCheckpoint) {
        EntityExtension extension = (EntityExtension) player;

        // true sends the player back to checkpoint 0; false uses the stored respawn checkpoint.
        int checkpointId = respawnCheckpoint ? 0 : extension.mm$respawnCheckpoint();
        extension.mm$respawnCheckpoint(checkpointId);
        // Moves the player with zero velocity, then resets health to 3 and clears boosts and the
        // previous box.
        player.teleport(teleportTo(checkpointId));
        player.setDeltaMovement(Vec3.ZERO);
        ((PlayerExtension) player).mm$setGlideHealth(3);
        player.connection.send(ServerNetworking.getInstance().play(new S2CStatusPayload(S2CStatusPayload.Status.GLIDE_HEALTH_UPDATE, 3)));
        extension.mm$abortBoosts();
        extension.mm$checkpoint(checkpointId);
        extension.mm$clearPrevAABB();

        // A full restart clears points and the snapshot first, so the loadSnapshot that follows
        // leaves zero points.
        if (respawnCheckpoint) {
            getScoreRingTracker().reset(player.getUUID());
        }
        getScoreRingTracker().loadSnapshot(player.getUUID());
        // For a solo game with one player in the level, restarting at the start sets a running
        // stopwatch back to zero. A stopwatch that has not started is left alone.
        if (checkpointId <= 0) {
            boolean reset = switch (getMinigameData().config()) {
                case GlideConfig(GlideGameType type, boolean solo) when solo -> true;
                default -> false;
            };
            if (reset && controller.getPlayersFor(player.level()).length == 1) {
                if (this.stopwatch.isRunning()) {
                    this.stopwatch.reset();
                    this.stopwatch.start();
                }
            }
        }
        player.connection.send(ServerNetworking.getInstance().play(new S2CCheckpointsRespawnUpdatePayload(player)));
    }

    /**
     * A negative id uses the cached start. Any other id must match a checkpoint that has an
     * UpdatePlayer, or orElseThrow fails. The target is the bottom centre of the block two below
     * the spawn height. TeleportTransition takes yaw before pitch, so yRot comes first.
     */
    private TeleportTransition teleportTo(int checkpointId) {
        GlideMinigameController glide = this;
        BlockPos initialSpawnPoint;
        float xRot;
        float yRot;
        if (checkpointId < 0) {
            Cache cache = glide.getCache();
            initialSpawnPoint = cache.getInitialSpawnPoint();
            xRot = cache.getXRot();
            yRot = cache.getYRot();
        } else {
            Checkpoint checkpoint = glide.getCheckpoints().stream().filter(obj -> obj.id == checkpointId).findFirst().orElseThrow();
            dev.jab125.minimega.mod.util.controller.obj.UpdatePlayer updatePlayer = checkpoint.updatePlayer.orElseThrow();
            initialSpawnPoint = BlockPos.containing(updatePlayer.spawnX, updatePlayer.spawnY - 2, updatePlayer.spawnZ);
            xRot = (float) updatePlayer.xRot;
            yRot = (float) updatePlayer.yRot;
        }
        return new TeleportTransition(controller.getLevel(), Vec3.atBottomCenterOf(initialSpawnPoint), Vec3.ZERO, yRot, xRot, TeleportTransition.DO_NOTHING);
    }
}
