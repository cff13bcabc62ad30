package dev.jab125.minimega.mod.extension;

import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import dev.jab125.minimega.mod.party.MinigameParty;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public interface MinecraftServerExtension {
    void mm$setMMIP(String IP, int port);

    String mm$getIp();

    int mm$getPort();

    void mm$clearMMIP();

    boolean mm$p2p();

    /**
     * May return null, so callers must check before using the data.
     */
    @Nullable
    MinigameData mm$getData();

    void mm$setData(MinigameData data);

    /**
     * The party playing in the level, if one is.
     */
    Optional<MinigameParty> getLevelParty(ServerLevel level);

    /**
     * The party the player holds a slot in, if any.
     */
    Optional<MinigameParty> getPartyFromPlayerUUID(UUID uuid);
}
