/*
 * Drives a shared game client against local matchmaking, UPnP and webhook services to check online
 * minigame hosting end to end. Creating a public online Glide game should publish the world, map a
 * port, post a webhook message and advertise a lobby. A second signed-in player then finds and
 * joins that lobby, and a finished run reaches the leaderboard. Other tests cover offline games,
 * worlds already open to LAN, hand-forwarded ports and how lobby search filters ads. The services
 * start once, and their URIs go into system properties before the client is first initialised.
 * Tests share the client, the static matchmaking client and the services, so tests that swap that
 * static state put it back.
 */
package dev.jab125.minimega.mod.client;

import static dev.jab125.minimega.TestClient.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.TestClient;
import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.IDiscordHandler;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.client.p2p.matchmaking.MatchmakingClient;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.AdInfoObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.GlideMatchRecordObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.FetchGlideMatchesObj;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.ServiceSettings;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import io.github.gaming32.worldhost.WorldHost;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.HttpUtil;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.discord.DiscordWebhook;
import standin.matchmaking.MatchmakingService;
import standin.upnp.UpnpRouter;

/**
 * Runs in a JVM of its own (see the pom): the services are set before the game client starts, as
 * a player's settings would be, and the client plays as Host, with World Host sharing worlds on load.
 */
class OnlinePlayTest {
    /**
     * Map id used both in the game data below and in the leaderboard query, so the fetched records
     * are the ones this map's run produces.
     */
    private static final Identifier CAVERN = Minimega.id("cavern");
    /**
     * Glide game data for worlds built directly by hostsWorld rather than through the menus; it is
     * also the party data passed to CreateParty.
     */
    private static final MinigameData GLIDE = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), true, true);
    /**
     * Matchmaking, router and webhook services are started once in start and closed in stop, so
     * every test shares them.
     */
    private static MatchmakingService service;
    private static UpnpRouter router;
    private static DiscordWebhook webhook;

    @BeforeAll
    static void start() throws Exception {
        service = new MatchmakingService(0, Duration.ofHours(1), 0);
        router = new UpnpRouter(0, "127.0.0.1");
        webhook = new DiscordWebhook(0);
        // The settings must be in place before TestClient.init, because the client reads its
        // services as it starts.
        System.setProperty(ServiceSettings.MATCHMAKING, service.uri().toString());
        System.setProperty(ServiceSettings.UPNP, router.controlUri().toString());
        System.setProperty(ServiceSettings.DISCORD_WEBHOOK, webhook.uri().toString());
        // Launch arguments are set before init so the client signs in as Host.
        startedAs("Host");
        TestClient.init();
        // World Host shares no minigame world, so hosting online opens it.
        WorldHost.CONFIG.setShareWorldOnLoad(true);
    }

    @AfterAll
    static void stop() {
        service.close();
        router.close();
        webhook.close();
    }

    /** The game is started as this player. */
    private static void startedAs(String name) {
        // The id comes from TestMod.uuid(name), and later checks compare against that same call,
        // for example the owner check in the first test.
        FabricLoader.getInstance().setLaunchArguments("--username", name, "--uuid", TestMod.uuid(name).toString());
    }

    /** Host's world made for an online Glide game: its server has the game's data, and Host is about to enter it. */
    private static IntegratedServer hostsWorld() throws Exception {
        // The classpath root that holds fabric.mod.json serves as the data pack directory, so the
        // server loads the mod's data such as the cavern map.
        List<Path> packs = List.of(Path.of(OnlinePlayTest.class.getClassLoader().getResource("fabric.mod.json").toURI()).getParent());
        IntegratedServer server = new IntegratedServer(new MultiPackResourceManager(PackType.SERVER_DATA, packs), new NameAndId(TestMod.uuid("Host"), "Host"));
        // Resources are loaded before the minigame data is set, so the data refers to maps the
        // server already knows.
        server.reloadResources();
        ((MinecraftServerExtension) server).mm$setData(GLIDE);
        // Attaching the server to the client makes later TestMod.join calls and the chat check go
        // through this world.
        TestClient.init().setSingleplayerServer(server);
        return server;
    }

    /** From the title screen to the minigame list of Create or Join. */
    private static void minigames(Minecraft game, String createOrJoin) {
        game.setScreen(new TitleScreen());
        click(game, "minimega.menu.minigames");
        ((SafetyScreen) game.screen).proceed();
        click(game, createOrJoin);
    }

    @Test
    void aGlideGameCreatedOnlineIsHostedFoundJoinedAndItsCountedResultRanked() throws Exception {
        Minecraft game = TestClient.init();
        minigames(game, "Create");
        click(game, "minimega.glide");
        click(game, "minimega.option.onlineGame");
        // A tick between clicks lets the screen update after online is toggled, before the public
        // option is clicked.
        game.tick();
        click(game, "minimega.option.publicGame");
        click(game, "minimega.createGame");
        game.tick();
        IntegratedServer server = game.getSingleplayerServer();
        assertTrue(server.isSingleplayerOwner(new NameAndId(TestMod.uuid("Host"), "Host")));
        ServerLevel lobby = TestMod.player(server, "Host").level();
        MinigameData data = MinigamesController.getMinigameController(lobby).getMinigameData();
        // The data read back from the lobby's controller must reflect the menu choices: Glide,
        // online and public.
        assertEquals(List.of(Minigame.GLIDE, true, true), List.of(data.minigame(), data.online(), data.publicGame()));

        MinecraftServerExtension hosted = (MinecraftServerExtension) server;
        // Hosting finishes asynchronously; polls up to 100 times 50 ms, about five seconds, for
        // the p2p flag.
        for (int i = 0; i < 100 && !hosted.mm$p2p(); i++) Thread.sleep(50);
        assertEquals("127.0.0.1", hosted.mm$getIp());
        assertTrue(server.isPublished());
        // The router mapping key is "TCP:" plus the port, and its internal port must equal the
        // port the server advertises.
        assertEquals(hosted.mm$getPort(), router.mappings().get("TCP:" + hosted.mm$getPort()).internalPort());
        // The webhook post is also asynchronous, so this waits up to about five seconds for the
        // first message.
        for (int i = 0; i < 100 && webhook.messages().isEmpty(); i++) Thread.sleep(50);
        assertEquals(new DiscordWebhook.Message("Host has created a new Glide lobby.", IDiscordHandler.BLUE), webhook.messages().getFirst());

        // The server's tick advertises the lobby. Joiner signs in with a game of their own, and the
        // list has the lobby; a search for Tumble finds nothing.
        for (int i = 0; i < 50; i++) game.tick();
        // Host's matchmaking client is kept so it can be put back before Host's game ticks again.
        MatchmakingClient hostsClient = MinimegaClient.matchmakingClient;
        startedAs("Joiner");
        // The new client is created after switching the launch arguments, so it signs in as
        // Joiner.
        MinimegaClient.matchmakingClient = MatchmakingClient.create();
        Optional<String> found = Optional.empty();
        // The advertisement lands after some ticks; polls up to 100 times 20 ms until a Glide
        // lobby appears.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            Thread.sleep(20);
            // The outer orElseThrow unwraps the search call; the inner Optional is empty when no
            // lobby matches.
            found = MinimegaClient.searchForLobby(Minigame.GLIDE).orElseThrow("search");
        }
        assertEquals(Optional.empty(), MinimegaClient.searchForLobby(Minigame.TUMBLE).orElseThrow("search"));
        assertEquals(Optional.of("127.0.0.1:" + hosted.mm$getPort()), found);

        Minecraft joinersGame = TestClient.another();
        minigames(joinersGame, "Join");
        click(joinersGame, "minimega.glide");
        // Host's client is restored before Host's game ticks and accepts the join.
        MinimegaClient.matchmakingClient = hostsClient;
        game.tick();
        // Joiner lands in the same level as Host, which is the lobby.
        assertSame(lobby, TestMod.player(server, "Joiner").level());
        // Host's game cannot fetch the info of a player who never signed in: the join is refused.
        Connection stranger = TestMod.join(TestClient.another(), server, "Stranger", new JoinParty(Minigame.GLIDE));
        assertFalse(stranger.isConnected());
        assertTrue(stranger.getDisconnectionDetails().reason().getString().startsWith("Failed to fetch player information from the matchmaking server!"));
        // Later clients and tests start as Host again.
        startedAs("Host");

        for (Minecraft client : List.of(game, joinersGame)) client.getConnection().send(ClientNetworking.getInstance().play(new C2SReadyPayload(true)));
        // Three server ticks process both ready payloads, and the client ticks that follow receive
        // the server's replies.
        for (int i = 0; i < 3; i++) server.tickServer();
        for (Minecraft client : List.of(game, joinersGame)) client.tick();
        // The loop bound is inclusive, so the server runs TICKS_BEFORE_START + 2 ticks, which is
        // past the countdown.
        for (int i = 0; i <= GlideMinigameController.TICKS_BEFORE_START + 1; i++) server.tickServer();
        // Only Host moves, one packet and one server tick per z step from 1 to 42, so only Host
        // should finish and be recorded.
        for (double z : new double[]{1, 6, 12, 18, 22, 28, 34, 42}) {
            game.getConnection().send(new ServerboundMovePlayerPacket(0.5, 65, z, false, false));
            server.tickServer();
        }

        List<GlideMatchRecordObj> records = List.of();
        // The result reaches the matchmaking service asynchronously; polls for up to about five
        // seconds.
        for (int i = 0; i < 100 && records.isEmpty(); i++) {
            Thread.sleep(50);
            // The first orElseThrow unwraps the request result and the second unwraps the fetched
            // page before its records are read.
            records = MinimegaClient.getLeaderboard(new FetchGlideMatchesObj(GlideGameType.TIME_ATTACK, CAVERN, 100, 0, false)).join().orElseThrow("leaderboard").orElseThrow().records();
        }
        assertEquals(List.of("Host"), records.stream().map(GlideMatchRecordObj::name).toList());
    }

    @Test
    void anOfflineGameIsNotHostedAndJoinWithNoLobbySaysNoGameCanBeFound() throws Exception {
        Minecraft game = TestClient.init();
        minigames(game, "Create");
        click(game, "minimega.fistfight");
        click(game, "minimega.createGame");
        // A hundred ticks leave time for any hosting to start, so its absence below is meaningful.
        for (int i = 0; i < 100; i++) game.tick();
        MinecraftServerExtension world = (MinecraftServerExtension) game.getSingleplayerServer();
        assertTrue(MinigamesController.getMinigameController(TestMod.player(game.getSingleplayerServer(), "Host").level()).isLobby());
        assertFalse(game.getSingleplayerServer().isPublished());
        assertFalse(world.mm$p2p());
        // Nothing is advertised, so the search on the shared service returns empty.
        assertEquals(Optional.empty(), MinimegaClient.searchForLobby(Minigame.FISTFIGHT).orElseThrow("search"));

        Minecraft other = TestClient.another();
        minigames(other, "Join");
        click(other, "minimega.fistfight");
        // With no lobby to join, the Join flow ends on a DisconnectedScreen whose first widget
        // holds the message.
        assertTrue(assertInstanceOf(DisconnectedScreen.class, other.screen).widgets().getFirst().getMessage().getString().startsWith("No suitable game can be found for you to join."));
    }

    @Test
    void aWorldAlreadyOpenToOthersIsNotHostedAndTheChatSaysSo() throws Exception {
        IntegratedServer server = hostsWorld();
        // The world is opened to LAN on a free port before the party is created, so hosting cannot
        // publish it again.
        server.publishServer(null, false, HttpUtil.getAvailablePort());
        TestMod.join(server, "Host", new CreateParty(GLIDE));
        assertFalse(((MinecraftServerExtension) server).mm$p2p());
        // The failure shows as the last chat line on the client attached by hostsWorld.
        assertEquals("minimega.failedToPortForwardWorld", TestClient.init().gui.getChat().getMessages().getLast().getString());
    }

    @Test
    void portsForwardedByHandAreUsedAndNothingIsMapped() throws Exception {
        // Hand-set ports take the place of UPnP: a free internal port and a fixed external port.
        MinimegaClient.internalPort = HttpUtil.getAvailablePort();
        MinimegaClient.externalPort = 25700;
        try {
            IntegratedServer server = hostsWorld();
            TestMod.join(server, "Host", new CreateParty(GLIDE));
            MinecraftServerExtension hosted = (MinecraftServerExtension) server;
            for (int i = 0; i < 100 && !hosted.mm$p2p(); i++) Thread.sleep(50);
            // The advertised port is the external one that was set by hand.
            assertEquals(25700, hosted.mm$getPort());
            assertTrue(server.isPublished());
            // The router must hold no mapping under either port.
            assertFalse(router.mappings().containsKey("TCP:" + MinimegaClient.internalPort));
            assertFalse(router.mappings().containsKey("TCP:25700"));
        } finally {
            // Both ports are cleared in finally so later tests go back to UPnP.
            MinimegaClient.internalPort = null;
            MinimegaClient.externalPort = null;
        }
    }

    @Test
    void lobbySearchKeepsTheMinigameProtocolsAndLegacy4JSetting() throws Exception {
        MatchmakingClient hostsClient = MinimegaClient.matchmakingClient;
        // A separate service holds only the ads below, so each search result can come only from
        // them.
        try (MatchmakingService lobbies = new MatchmakingService(0, Duration.ofHours(1), 0)) {
            int minecraft = SharedConstants.getProtocolVersion();
            // Each ad differs from Glider's in one field: Tumbler in minigame, Older Minecraft in
            // protocol, Older Minimega in the lower sixth argument, Legacy in the first boolean.
            // Ports 1 to 5 show which ad a search returns.
            advertise(lobbies, "Tumbler", new AdInfoObj("127.0.0.1", 1, "", "", minecraft, 60501000, false, true, Minigame.TUMBLE.getId(), 0, 1, 8));
            advertise(lobbies, "Older Minecraft", new AdInfoObj("127.0.0.1", 2, "", "", minecraft - 1, 60501000, false, true, Minigame.GLIDE.getId(), 0, 1, 8));
            advertise(lobbies, "Older Minimega", new AdInfoObj("127.0.0.1", 3, "", "", minecraft, 60500000, false, true, Minigame.GLIDE.getId(), 0, 1, 8));
            advertise(lobbies, "Legacy", new AdInfoObj("127.0.0.1", 4, "", "", minecraft, 60501000, true, true, Minigame.GLIDE.getId(), 0, 1, 8));
            advertise(lobbies, "Glider", new AdInfoObj("127.0.0.1", 5, "", "", minecraft, 60501000, false, true, Minigame.GLIDE.getId(), 0, 1, 8));
            // The setting is changed before the client is created, so the new client talks to this
            // service.
            System.setProperty(ServiceSettings.MATCHMAKING, lobbies.uri().toString());
            startedAs("Searcher");
            MinimegaClient.matchmakingClient = MatchmakingClient.create();
            // Only Glider, port 5, passes every filter for Glide; Tumbler, port 1, matches Tumble,
            // and no ad offers Fistfight.
            assertEquals(Optional.of("127.0.0.1:5"), MinimegaClient.searchForLobby(Minigame.GLIDE).orElseThrow("search"));
            assertEquals(Optional.of("127.0.0.1:1"), MinimegaClient.searchForLobby(Minigame.TUMBLE).orElseThrow("search"));
            assertEquals(Optional.empty(), MinimegaClient.searchForLobby(Minigame.FISTFIGHT).orElseThrow("search"));
        } finally {
            // The shared client and the shared service's URI are restored even if an assertion
            // fails.
            MinimegaClient.matchmakingClient = hostsClient;
            System.setProperty(ServiceSettings.MATCHMAKING, service.uri().toString());
        }
    }

    /** The player signs in and advertises the lobby, as their game would. */
    private static void advertise(MatchmakingService service, String name, AdInfoObj ad) throws Exception {
        // Signs in by POSTing the uuid and name as JSON to auth, then reads the token from the
        // reply.
        HttpClient http = HttpClient.newHttpClient();
        JsonObject signIn = new JsonObject();
        signIn.addProperty("uuid", TestMod.uuid(name).toString());
        signIn.addProperty("name", name);
        String token = JsonParser.parseString(http.send(HttpRequest.newBuilder(service.uri().resolve("auth")).POST(HttpRequest.BodyPublishers.ofString(signIn.toString())).build(), HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject().get("token").getAsString();
        // The ad, encoded with its codec, is PUT to lobbies/self with the token as a bearer
        // header; the service must answer 204.
        HttpRequest put = HttpRequest.newBuilder(service.uri().resolve("lobbies/self")).header("Authorization", "Bearer " + token).PUT(HttpRequest.BodyPublishers.ofString(AdInfoObj.CODEC.encodeStart(JsonOps.INSTANCE, ad).getOrThrow().toString())).build();
        assertEquals(204, http.send(put, HttpResponse.BodyHandlers.discarding()).statusCode());
    }
}
