package dev.jab125.minimega.mod.mixin;

import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.party.MinigameParty;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * The server's minigame state: the address it is hosted online at, the data of the game its owner
 * created, and the parties playing on it.
 */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin implements MinecraftServerExtension {
    /**
     * Null while the server is not hosted online.
     */
    @Unique
    private String mmIp;
    @Unique
    private int mmPort;
    @Unique
    private MinigameData data;
    @Unique
    private final List<MinigameParty> parties = new ArrayList<>();

    @Override
    public void mm$setMMIP(String IP, int port) {
        this.mmIp = IP;
        this.mmPort = port;
    }

    @Override
    public String mm$getIp() {
        return mmIp;
    }

    @Override
    public int mm$getPort() {
        return mmPort;
    }

    @Override
    public void mm$clearMMIP() {
        this.mmIp = null;
        this.mmPort = 0;
    }

    /**
     * A server with an online address is hosted peer to peer.
     */
    @Override
    public boolean mm$p2p() {
        return mmIp != null;
    }

    @Override
    public MinigameData mm$getData() {
        return data;
    }

    @Override
    public void mm$setData(MinigameData data) {
        this.data = data;
    }

    /**
     * A party is in the level it last moved to. A lobby always has one: the first ask makes it,
     * for the lobby's minigame data.
     */
    @Override
    public Optional<MinigameParty> getLevelParty(ServerLevel level) {
        for (MinigameParty party : parties) {
            if (party.getPartyLevel() == level) return Optional.of(party);
        }
        MinigamesController controller = MinigamesController.getMinigameController(level);
        if (!controller.isLobby() || controller.getMinigameData() == null) return Optional.empty();
        MinigameParty party = new MinigameParty((MinecraftServer) (Object) this, controller.getMinigameData());
        // No one is in the party yet, so this only sets its level.
        party.transferToLevel(level);
        parties.add(party);
        return Optional.of(party);
    }

    @Override
    public Optional<MinigameParty> getPartyFromPlayerUUID(UUID uuid) {
        return parties.stream().filter(party -> party.contains(uuid)).findFirst();
    }
}
