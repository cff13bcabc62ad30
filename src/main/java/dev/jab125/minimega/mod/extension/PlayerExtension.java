package dev.jab125.minimega.mod.extension;

import com.mojang.datafixers.util.Either;

import dev.jab125.minimega.mod.annotations.ServerSide;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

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
    /**
     * Marks the player to be put on the winner's spawn the next time they enter a lobby;
     * mm$firstPop reads the mark and clears it.
     */
    void mm$setFirstMarker();
    boolean mm$firstPop();
    void mm$setMinigameData(Either<MinigameData, Either<Minigame<?>, C2SJoiningChoicePayload.FriendData>> minigameData2StringPair);
}
