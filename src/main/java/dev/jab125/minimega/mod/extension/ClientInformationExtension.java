/*
 * Declares accessors for a nullable choice that holds either minigame data, or a minigame or
 * friend data: the set method stores it, the 0-suffixed getter peeks, and the plain getter takes
 * it.
 */
package dev.jab125.minimega.mod.extension;

import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

public interface ClientInformationExtension {
    void mm$setMinigameData(Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> data);
    Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> mm$getMinigameData0();
    Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> mm$getMinigameData();
}
