package dev.jab125.minimega.mod.client.p2p.matchmaking;

import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.LobbiesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags.FeatureFlagsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags.SubmitCodeObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.friends.FriendsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.friends.UpdateFriendsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.FetchGlideMatchesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.SubmitGlideMatchObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.s2c.ReceivedGlideMatchesObj;

import java.io.IOException;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Placeholder until the matchmaking client comes into the build: there is no client yet, so
 * create gives null and the client runs without matchmaking.
 */
public class MatchmakingClient {
    private MatchmakingClient() {
    }

    public static MatchmakingClient create() {
        return null;
    }

    public static void sslsetup() {
    }

    public static <T> CompletableFuture<T> async(Supplier<T> supplier) {
        return CompletableFuture.supplyAsync(supplier);
    }

    public static CompletableFuture<Void> asyncG(Runnable runnable) {
        return CompletableFuture.runAsync(runnable);
    }

    private static UnsupportedOperationException notBuilt() {
        return new UnsupportedOperationException("The matchmaking client is not built yet");
    }

    public boolean isPlayable() {
        throw notBuilt();
    }

    public boolean isAuthted() {
        throw notBuilt();
    }

    public boolean authing() {
        throw notBuilt();
    }

    public Result<Boolean, IOException> refreshToken(boolean force) {
        throw notBuilt();
    }

    public void refreshToken() {
        throw notBuilt();
    }

    public void advertiseServer() {
        throw notBuilt();
    }

    public void pullServer() {
        throw notBuilt();
    }

    public S2CPlayerInfoObj getPlayerInfoNullable(UUID uuid) {
        throw notBuilt();
    }

    public Result<Result.Unit, ? extends Exception> uploadMatchResult(SubmitGlideMatchObj obj) {
        throw notBuilt();
    }

    public Result<Integer, IOException> updateFriendsList(UpdateFriendsObj obj) {
        throw notBuilt();
    }

    public Result<FriendsObj, IOException> fetchFriendsList() {
        throw notBuilt();
    }

    public Result<FeatureFlagsObj, Exception> fetchFeatureFlags() {
        throw notBuilt();
    }

    public Result<Result.Unit, ? extends Exception> submitFeatureFlags(SubmitCodeObj obj) {
        throw notBuilt();
    }

    public Result<LobbiesObj, IOException> getPublicServers() {
        throw notBuilt();
    }

    public Result<Optional<ReceivedGlideMatchesObj>, IOException> getGlideLeaderboard(FetchGlideMatchesObj obj) {
        throw notBuilt();
    }
}
