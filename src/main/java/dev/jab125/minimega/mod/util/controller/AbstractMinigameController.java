package dev.jab125.minimega.mod.util.controller;

import dev.jab125.minimega.grf.element.OnGameStartSpawnPositions;
import dev.jab125.minimega.grf.element.SpawnPositionSet;
import dev.jab125.minimega.grf.element.UpdatePlayer;
import dev.jab125.minimega.grf.element.__ROOT__;
import dev.jab125.minimega.mod.abstractions.networking.ServerNetworking;
import dev.jab125.minimega.mod.data.MapData;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.data.MinigamesResourceManager;
import dev.jab125.minimega.mod.networking.payload.S2CDisplayTextPayload;
import dev.jab125.minimega.mod.networking.payload.S2CMapTransitionStartPayload;
import dev.jab125.minimega.mod.party.MinigameParty;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.obj.MinigameRules;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * What one minigame does in one level: it reads the level's rule file, ticks, and takes players in.
 * The methods here do nothing unless a minigame overrides them.
 */
public abstract class AbstractMinigameController<T extends AbstractMinigameController<T>> {
    public final MinigamesController controller;
    private __ROOT__ gameRules;
    private Identifier cosmeticId = Identifier.withDefaultNamespace("none");

    protected AbstractMinigameController(MinigamesController controller) {
        this.controller = controller;
    }

    public abstract Minigame<T> getMinigame();

    /**
     * Takes in the level's rule file.
     */
    public void accept(__ROOT__ root) {
        this.gameRules = root;
    }

    public __ROOT__ getGameRules() {
        return gameRules;
    }

    /**
     * The map the level was opened from, such as "minimega:glide/cavern".
     */
    public Identifier getCosmeticId() {
        return cosmeticId;
    }

    public void setCosmeticId(Identifier cosmeticId) {
        this.cosmeticId = cosmeticId;
    }

    public MinigameData getMinigameData() {
        return controller.getMinigameData();
    }

    public void writeNbt(CompoundTag nbt) {
        nbt.putString("cosmeticId", cosmeticId.toString());
    }

    public void readNbt(CompoundTag nbt) {
        nbt.getString("cosmeticId").map(Identifier::parse).ifPresent(id -> cosmeticId = id);
    }

    public <E extends Throwable> MinigameRules getRules() throws E {
        return null;
    }

    public void setRules(MinigameRules rules) {
    }

    public void tick() {
    }

    public MinigameAbilities minigameAbilities() {
        return new MinigameAbilities();
    }

    /**
     * The spawn of a slot: the map's spawn positions in order, going round when there are more
     * slots than positions.
     */
    public UpdatePlayer updatePlayer(int slotIndex) {
        SpawnPositionSet spawns = getGameRules().getLevelRules().getFirstOf(OnGameStartSpawnPositions.class).orElseThrow()
                .spawnPositionSetStream().filter(set -> set.method == 0).findFirst().orElseThrow();
        return spawns.updatePlayerStream().skip(slotIndex % spawns.updatePlayerStream().count()).findFirst().orElseThrow();
    }

    public boolean canAcceptNewPlayers() {
        return true;
    }

    public void acceptPlayer(MinigameParty.PlayerSlot slot) {
    }

    public void beforeRespawn(MinigameParty.PlayerSlot slot, ServerPlayer oldPlayer, ServerPlayer newPlayer) {
    }

    public void afterRespawn(MinigameParty.PlayerSlot slot, ServerPlayer oldPlayer, ServerPlayer newPlayer) {
    }

    public void playerLoadedIn(ServerPlayer player) {
    }

    public void playerReady(ServerPlayer player, boolean ready) {
    }

    public void playerVoted(ServerPlayer player, Identifier map) {
    }

    /**
     * Shows the message above the player's hotbar.
     */
    public void sendTopMessage(ServerPlayer player, Component message) {
        player.connection.send(ServerNetworking.getInstance().play(new S2CDisplayTextPayload(message)));
    }

    public void mapTransitionScreen(MapInfo mapInfo, ServerPlayer player) {
        mapTransitionScreen(mapInfo, player, false);
    }

    /**
     * Tells the player's client that a map change is coming, and whether it stays in this level.
     */
    public void mapTransitionScreen(MapInfo mapInfo, ServerPlayer player, boolean inSameLevel) {
        player.connection.send(ServerNetworking.getInstance().play(new S2CMapTransitionStartPayload(mapInfo.minigame(), mapInfo.id(), mapInfo.actualResourcePack(), inSameLevel)));
    }

    /**
     * The loaded map of that minigame with that id; a map the server has not loaded gets plain
     * info with no resource pack.
     */
    public MapInfo getMapInfo(Minigame<?> minigame, Identifier id) {
        List<MapData> maps = controller.getLevel().getServer().getOrThrow(MinigamesResourceManager.RESOURCE_STORE_KEY);
        return maps.stream().map(MapData::mapInfo).filter(info -> info.minigame() == minigame && info.id().equals(id)).findFirst()
                .orElseGet(() -> new MapInfo(id, minigame, "vanilla", Optional.empty()));
    }

    /**
     * The controller of a level that runs no minigame.
     */
    public static class NoneMinigameController extends AbstractMinigameController<NoneMinigameController> {
        public NoneMinigameController(MinigamesController controller) {
            super(controller);
        }

        @Override
        public Minigame<NoneMinigameController> getMinigame() {
            return Minigame.NONE;
        }
    }
}
