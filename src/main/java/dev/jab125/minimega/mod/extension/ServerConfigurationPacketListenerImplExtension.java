/*
 * Holds a configuration-phase listener's joining choice: a full MinigameData, or else a bare
 * Minigame or a FriendData, nested as Either within Either, the same type
 * PlayerExtension.mm$setMinigameData takes.
 */
package dev.jab125.minimega.mod.extension;

import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

public interface ServerConfigurationPacketListenerImplExtension {
    void mm$setMinigameData(Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> iStringPair);

    Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> mm$getMinigameData();
}
