package dev.jab125.minimega.extension;

import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.annotations.ServerSide;
import dev.jab125.minimega.networking.C2SJoiningChoicePayload;
import dev.jab125.minimega.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;

public interface PlayerExtension {
    void mm$setGlideHealth(int glideHealth);
    int mm$getGlideHealth();
    @ServerSide
    S2CPlayerInfoObj mm$getMatchmakingServerInfo();
    @ServerSide
    void mm$setMatchmakingServerInfo(S2CPlayerInfoObj s2CPlayerInfoObj);

    /**
     * The nested Either encodes three cases: MinigameData on the left, otherwise a Minigame or
     * FriendData.
     */
    Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> mm$getMinigameData();
    void mm$setMinigameData(Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> minigameData2StringPair);
}
