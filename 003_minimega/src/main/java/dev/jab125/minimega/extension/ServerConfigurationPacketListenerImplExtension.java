package dev.jab125.minimega.extension;

import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.networking.C2SJoiningChoicePayload;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;

public interface ServerConfigurationPacketListenerImplExtension {
    /**
     * Uses the same three-case Either type as PlayerExtension, so values can pass between the two
     * unchanged.
     */
    void mm$setMinigameData(Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> iStringPair);

    Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> mm$getMinigameData();
}
