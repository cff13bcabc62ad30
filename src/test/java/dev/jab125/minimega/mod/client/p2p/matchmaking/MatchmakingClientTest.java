/*
 * Checks MatchmakingClient against a MatchmakingService run inside the test: one shared service
 * lasts the whole class, and some tests start their own with a different token lifetime. client
 * points the ServiceSettings.MATCHMAKING system property at a service's URI and sets Fabric launch
 * arguments for a name before calling MatchmakingClient.create, so each player's client is built
 * from those two settings. Player ids come from UUID.nameUUIDFromBytes on the name, which lets a
 * test work out another player's id without making that player's client. Each call returns a
 * Result, checked as Ok or Error.
 */
package dev.jab125.minimega.mod.client.p2p.matchmaking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.jab125.minimega.call.Error;
import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.LobbiesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.S2CPlayerInfoObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.featureflags.SubmitCodeObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.friends.UpdateFriendsObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.GlideMatchRecordObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.FetchGlideMatchesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.SubmitGlideMatchObj;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.ServiceSettings;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.matchmaking.MatchmakingService;

class MatchmakingClientTest {
    /**
     * The map every upload and leaderboard fetch in this class uses.
     */
    private static final Identifier CAVERN = Identifier.parse("minimega:cavern");
    /**
     * Shared by most tests; restart replaces it after a test shuts it down.
     */
    private static MatchmakingService service;

    @BeforeAll
    static void start() throws Exception {
        // Called once, before the first service starts or any client is created.
        MatchmakingClient.sslsetup();
        restart();
    }

    private static void restart() {
        try {
            // A one-hour token lifetime, the argument the expiry test shortens, so tokens do not
            // expire during the other tests.
            service = new MatchmakingService(0, Duration.ofHours(1), 0);
        } catch (IOException e) {
            // Wrapped as unchecked so restart can run from the finally block of a test.
            throw new UncheckedIOException(e);
        }
    }

    @AfterAll
    static void stop() {
        service.close();
        // Cleared so nothing run after this class reaches the closed service's URI.
        System.clearProperty(ServiceSettings.MATCHMAKING);
    }

    /** The client of a game started as this player, for the service. */
    private static MatchmakingClient client(MatchmakingService service, String name) {
        System.setProperty(ServiceSettings.MATCHMAKING, service.uri().toString());
        // Same name-to-uuid rule as the tests use, so a client made for a name has the id the test
        // computes for it.
        FabricLoader.getInstance().setLaunchArguments("--username", name, "--uuid", UUID.nameUUIDFromBytes(name.getBytes()).toString().replace("-", ""));
        return MatchmakingClient.create();
    }

    @Test
    void expiredTokenIsRefreshedAndTheCallRetriedOnce() throws Exception {
        // Tokens last one second here; sleeping 1.2 seconds lets the first token expire, so the
        // second call has to sign in again and retry.
        try (MatchmakingService shortLived = new MatchmakingService(0, Duration.ofSeconds(1), 0)) {
            MatchmakingClient client = client(shortLived, "Alex");
            assertInstanceOf(Ok.class, client.fetchFeatureFlags());
            Thread.sleep(1200);
            assertInstanceOf(Ok.class, client.fetchFeatureFlags());
            // Two sign-ins: the first call's and the refresh after expiry.
            assertEquals(2, shortLived.signIns());
        }
        // Every token the service gives is already spent: one new sign-in, then the call fails.
        try (MatchmakingService spent = new MatchmakingService(0, Duration.ZERO, 0)) {
            MatchmakingClient client = client(spent, "Alex");
            assertInstanceOf(Error.class, client.fetchFriendsList());
            // Two sign-ins means one refresh and a single retry, after which the failure is
            // returned rather than signing in again.
            assertEquals(2, spent.signIns());
        }
    }

    @Test
    void resultsAreRankedByTime() {
        // One player uploads 75 then 60 seconds; another 62; a third 90, 58 with a score, and 50
        // marked legacy4j.
        upload(client(service, "Ayla"), Duration.ofSeconds(75), Optional.empty(), false);
        upload(client(service, "Bo"), Duration.ofSeconds(62), Optional.empty(), false);
        MatchmakingClient cy = client(service, "Cy");
        upload(cy, Duration.ofSeconds(90), Optional.empty(), false);
        upload(cy, Duration.ofSeconds(58), Optional.of(40), false);
        upload(cy, Duration.ofSeconds(50), Optional.empty(), true);
        upload(client(service, "Ayla"), Duration.ofSeconds(60), Optional.empty(), false);

        // The time-attack board keeps each player's best plain time: 60, 62, then 90, so the
        // scored 58 and the legacy4j 50 are not counted and the third player ranks last.
        List<GlideMatchRecordObj> records = client(service, "Bo").getGlideLeaderboard(new FetchGlideMatchesObj(GlideGameType.TIME_ATTACK, CAVERN, 100, 0, false))
                .orElseThrow("leaderboard").orElseThrow().records();
        assertEquals(List.of("Ayla", "Bo", "Cy"), records.stream().map(GlideMatchRecordObj::name).toList());
        assertEquals(List.of(1, 2, 3), records.stream().map(GlideMatchRecordObj::rank).toList());
        assertEquals(List.of(Duration.ofSeconds(60), Duration.ofSeconds(62), Duration.ofSeconds(90)), records.stream().map(GlideMatchRecordObj::duration).toList());
    }

    private static void upload(MatchmakingClient client, Duration time, Optional<Integer> score, boolean legacy4j) {
        // Every upload has to succeed, or the ranking below would be checked against missing data.
        assertInstanceOf(Ok.class, client.uploadMatchResult(new SubmitGlideMatchObj(CAVERN, time, score, legacy4j)));
    }

    @Test
    void rejectedFeatureCodeSaysWhy() {
        // Registers one code that unlocks the tumble feature on the shared service.
        service.addFeatureCode("TUMBLE-2026", "tumble");
        MatchmakingClient client = client(service, "Dee");
        Result<Result.Unit, IOException> rejected = client.submitFeatureFlags(new SubmitCodeObj("NOPE"));
        // An unknown code comes back as an Error whose exception message is the service's reason.
        assertEquals("Unknown code", assertInstanceOf(Error.class, rejected).error().getMessage());
        assertInstanceOf(Ok.class, client.submitFeatureFlags(new SubmitCodeObj("TUMBLE-2026")));
        // After the accepted code, the player's flags list holds exactly that one feature.
        assertEquals(List.of("tumble"), client.fetchFeatureFlags().orElseThrow("flags").features());
    }

    /** PlayerListMixin refuses a player whose info this gives as null. */
    @Test
    void playerInfoIsNullUnlessTheServiceKnowsThePlayer() {
        UUID eve = UUID.nameUUIDFromBytes("Eve".getBytes());
        // Eve's first call signs her in.
        assertInstanceOf(Ok.class, client(service, "Eve").fetchFriendsList());
        MatchmakingClient host = client(service, "Fay");
        // A player the service has signed in is known, here with no extra info; an id never signed
        // in gives null.
        assertEquals(new S2CPlayerInfoObj(eve, Optional.empty()), host.getPlayerInfoNullable(eve));
        assertNull(host.getPlayerInfoNullable(UUID.nameUUIDFromBytes("Never signed in".getBytes())));
        // With the service closed, the lookup also gives null instead of throwing; restart in
        // finally brings a service back for later tests.
        service.close();
        try {
            assertNull(host.getPlayerInfoNullable(eve));
        } finally {
            restart();
        }
    }

    @Test
    void advertisedLobbyIsListedToOthersUntilPulled() throws Exception {
        MatchmakingClient host = client(service, "Host");
        // A server with no data packs is enough to carry the lobby data and address that
        // advertising reads.
        MinecraftServer server = new MinecraftServer(new MultiPackResourceManager(PackType.SERVER_DATA, List.<Path>of()), false);
        ((MinecraftServerExtension) server).mm$setData(new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), true, false));
        ((MinecraftServerExtension) server).mm$setMMIP("127.0.0.1", 25600);
        host.setHostedServer(server);
        assertInstanceOf(Ok.class, host.advertiseServer());

        // Not public: listed to the host's friends only.
        MatchmakingClient guest = client(service, "Guest");
        assertEquals(List.of(), guest.getPublicServers().orElseThrow("lobbies").lobbies());
        // Naming the host as a friend returns 204, after which the host's friends-only lobby is
        // listed to the guest.
        assertEquals(Optional.of(204), guest.updateFriendsList(new UpdateFriendsObj(List.of(UUID.nameUUIDFromBytes("Host".getBytes())))).opt());
        LobbiesObj.Lobby lobby = guest.getPublicServers().orElseThrow("lobbies").lobbies().getFirst();
        // The listing gives back the address and port set on the server, and the minigame,
        // protocol version and size of 8 from its data.
        assertEquals("127.0.0.1:25600", lobby.ip() + ":" + lobby.port());
        assertEquals(Minigame.GLIDE.getId(), lobby.minigame());
        assertEquals(60501000, lobby.minimegaProtocolVersion());
        assertEquals(8, lobby.maxPlayers());

        // Pulling the lobby removes it from the guest's list again.
        assertInstanceOf(Ok.class, host.pullServer());
        assertEquals(List.of(), guest.getPublicServers().orElseThrow("lobbies").lobbies());
    }
}
