/*
 * Plays whole Glide rounds end to end with real game clients joined to a test server. join opens a
 * client per player and records the payloads it receives, and startRound makes Alex's party, adds
 * Steve, readies both and drives the server through loading and the countdown. fly and flyAt then
 * move a player by sending one position packet per server tick. clients, games and received share
 * one index per player in join order (0 is Alex, 1 is Steve), and every test picks players by that
 * index. Tests check checkpoints, score rings, death and respawn, result order, the run of rounds
 * back to a lobby, and pack downloads from a PackHost.
 */
package dev.jab125.minimega.mod.util.controller.glide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.TestClient;
import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.MinimegaClientMethods;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.client.gui.bar.FourJBar;
import dev.jab125.minimega.mod.client.mixin.DownloadedPackSourceAccessor;
import dev.jab125.minimega.mod.client.gui.screen.MapTransitionScreen;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.party.GlideSlotMetadata;
import dev.jab125.minimega.mod.party.PlayerSlotObj;
import dev.jab125.minimega.mod.networking.payload.S2CGlideFinishPayload;
import dev.jab125.minimega.mod.networking.payload.S2CMatchToSubmit;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerPositionsPayload;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerSlotObjPayload;
import dev.jab125.minimega.mod.networking.payload.S2CScoreRingCollisionPayload;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.ServiceSettings;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.joindata.CreateOrJoin;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.ArrayList;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.packhost.PackHost;

class GlideRoundTest {
    /**
     * Not final, because the pack test swaps in a server built on its own pack; that swap must
     * happen before the first join, which connects to whichever server is here.
     */
    private MinecraftServer server = TestMod.server();
    /**
     * received, clients and games are filled together by join, so index i in each refers to the
     * same player. The tests read each entry after server ticks to find what that player's client
     * was sent.
     */
    private final List<List<CustomPacketPayload>> received = new ArrayList<>();
    private final List<Connection> clients = new ArrayList<>();
    private final List<Minecraft> games = new ArrayList<>();

    /** The player joins from a game client of their own: the first from the game's. */
    private void join(String name, CreateOrJoin choice) {
        // Join order matters beyond the indexes: games.getFirst() is Alex's client in the death
        // and pack tests.
        Minecraft game = games.isEmpty() ? TestClient.init() : TestClient.another();
        games.add(game);
        Connection client = TestMod.join(game, server, name, choice);
        clients.add(client);
        received.add(TestMod.payloadsReceived(client));
    }

    /** Each client, on the transition screen in its new level, leaves it at its next tick and tells the server. */
    private void clientsLoadTheLevel() {
        for (Minecraft game : games) {
            // A client must still be on the transition screen; one client tick must clear it,
            // which is the point at which the client reports to the server that the level is
            // loaded.
            assertInstanceOf(MapTransitionScreen.class, game.screen);
            game.tick();
            assertNull(game.screen);
        }
    }

    /** Alex creates a Glide lobby on the shipped map, Steve joins, both ready up, load the map and wait out the countdown. */
    private GlideMinigameController startRound(GlideGameType type) {
        // Only the shipped cavern is in the map list, so every round, including the later ones in
        // the multi-round test, is played on it.
        join("Alex", new CreateParty(new MinigameData(List.of(Minimega.id("cavern")), Minigame.GLIDE, 8, new GlideConfig(type, false), false, true)));
        join("Steve", new JoinParty(Minigame.GLIDE));
        // The ready payload is wrapped for the play phase, since both players are already in game.
        for (Connection client : clients) client.send(ClientNetworking.getInstance().play(new C2SReadyPayload(true)));
        // Three ticks give the server time to handle both ready payloads and move the party;
        // loadTheMapAndCountDown then expects Alex to be on the map level.
        for (int i = 0; i < 3; i++) server.tickServer();
        return loadTheMapAndCountDown();
    }

    /** Both clients load the level they were moved to; once the server hears it, the countdown starts and runs out. */
    private GlideMinigameController loadTheMapAndCountDown() {
        // The controller is read from Alex's current level, so this must run only after the party
        // has been moved to the map.
        GlideMinigameController glide = MinigamesController.getMinigameController(TestMod.player(server, "Alex").level()).getController(Minigame.GLIDE);
        server.tickServer();
        // The stage stays WAITING until the clients report the level loaded; the next server tick
        // after clientsLoadTheLevel moves it to COUNTDOWN.
        assertEquals(GlideMinigameController.WAITING, glide.getStage());
        clientsLoadTheLevel();
        server.tickServer();
        assertEquals(GlideMinigameController.COUNTDOWN, glide.getStage());
        // The loop runs from 0 through TICKS_BEFORE_START inclusive, one tick more than the
        // constant, which is what it takes to leave COUNTDOWN.
        for (int i = 0; i <= GlideMinigameController.TICKS_BEFORE_START; i++) server.tickServer();
        assertEquals(GlideMinigameController.MAINGAME, glide.getStage());
        assertTrue(clients.stream().allMatch(Connection::isConnected));
        return glide;
    }

    /** The finished round's wind-down, until the party is moved on. */
    private void windDown() {
        ServerLevel map = TestMod.player(server, "Alex").level();
        // At most 202 ticks, stopping as soon as Alex's level changes. If the party is still on
        // the map after that, the assertNotSame below fails instead of the test looping on.
        for (int i = 0; i < 10 * 20 + 2 && TestMod.player(server, "Alex").level() == map; i++) server.tickServer();
        assertNotSame(map, TestMod.player(server, "Alex").level());
    }

    /** Flies the player to each of the z positions in turn, one move a tick, along the map's middle. */
    private void fly(int player, double... zs) {
        flyAt(player, 65, zs);
    }

    /** As fly, at the height y. */
    private void flyAt(int player, double y, double... zs) {
        for (double z : zs) {
            // x stays 0.5, along the map's middle. Each position gets its own server tick, so a
            // ring or checkpoint lying between two successive z values is crossed in a separate
            // step.
            clients.get(player).send(new ServerboundMovePlayerPacket(0.5, y, z, false, false));
            server.tickServer();
        }
    }

    /**
     * The cast exposes the mm$ checkpoint and finish state held on the server-side player.
     */
    private EntityExtension racer(String name) {
        return (EntityExtension) TestMod.player(server, name);
    }

    @Test
    void bothRacersFlyThroughTheCheckpointsAndTheFinishersEndTheRound() {
        GlideMinigameController glide = startRound(GlideGameType.TIME_ATTACK);

        // The client's leaderboard check is forced to true so that finishing sends
        // S2CMatchToSubmit; the finally block restores the saved supplier for later tests.
        BooleanSupplier counted = MinimegaClientMethods.leaderboardsCounted;
        MinimegaClientMethods.leaderboardsCounted = () -> true;
        try {
            fly(0, 1, 6, 12, 18, 22, 28, 34, 42);
        } finally {
            MinimegaClientMethods.leaderboardsCounted = counted;
        }
        // Alex's client must have seen CHECKPOINT statuses with values 0 and then 1, and no
        // others, along this flight.
        assertEquals(List.of(0, 1), received.get(0).stream().filter(p -> p instanceof S2CStatusPayload(var status, var value) && status == S2CStatusPayload.Status.CHECKPOINT).map(p -> ((S2CStatusPayload) p).value()).toList());
        assertTrue(received.get(0).stream().anyMatch(p -> p instanceof S2CStatusPayload(var status, var value) && status == S2CStatusPayload.Status.GLIDE_BOOST));
        assertTrue(racer("Alex").mm$finishedMap());
        assertTrue(received.get(0).stream().anyMatch(p -> p instanceof S2CMatchToSubmit(var match) && match.map().equals(Minimega.id("cavern"))));
        // One finisher out of two puts the round in HURRYUP; the second finisher below ends it
        // with FINISHED.
        assertEquals(GlideMinigameController.HURRYUP, glide.getStage());

        fly(1, 1, 6, 12, 18, 22, 28, 34, 42);
        assertTrue(racer("Steve").mm$finishedMap());
        assertEquals(GlideMinigameController.FINISHED, glide.getStage());
        // Each finish tells every racer the finisher's place.
        for (List<CustomPacketPayload> payloads : received) {
            // Both racers' lists hold the same two finish payloads, in finishing order, with
            // places 0 and 1.
            assertEquals(List.of(new S2CGlideFinishPayload(TestMod.uuid("Alex"), 0), new S2CGlideFinishPayload(TestMod.uuid("Steve"), 1)), payloads.stream().filter(S2CGlideFinishPayload.class::isInstance).toList());
        }

        // Two more rounds on new levels, then both go back to a lobby.
        for (int round = 2; round <= 3; round++) {
            // windDown moves the party to a new level, which loadTheMapAndCountDown then starts
            // with the same clients; after round 3, windDown sends both players to a lobby
            // instead.
            windDown();
            loadTheMapAndCountDown();
            fly(0, 1, 6, 12, 18, 22, 28, 34, 42);
            fly(1, 1, 6, 12, 18, 22, 28, 34, 42);
        }
        windDown();
        assertTrue(MinigamesController.getMinigameController(TestMod.player(server, "Alex").level()).isLobby());
        clientsLoadTheLevel();
        // The client-side level of Steve's game (index 1) must also report the lobby once the
        // transition screen is gone.
        assertEquals(Minigame.LOBBY, MinigamesController.getMinigameController(games.get(1).level).getActiveMinigame());
        assertTrue(clients.stream().allMatch(Connection::isConnected));
    }

    @Test
    void aCheckpointInOrderMovesTheRespawnCheckpointAndASkippedOneDoesNot() {
        startRound(GlideGameType.TIME_ATTACK);
        fly(0, 1, 6, 12, 18, 22);
        // The race bar has both racers' slots, with Alex's checkpoint.
        assertEquals(List.of(1, -1), FourJBar.payload.stream().filter(PlayerSlotObj::filled).map(slot -> ((GlideSlotMetadata) slot.metadata()).checkpoint()).toList());
        // Each racer's slots, in the lobby and the round, mark their own slot alone.
        for (int racer = 0; racer < 2; racer++) {
            // Each racer's "own" indexes are collected from every slot payload that racer received
            // into a set. A set holding only [racer] means every such payload marked that racer's
            // slot and no other.
            assertEquals(Set.of(List.of(racer)), received.get(racer).stream().filter(S2CPlayerSlotObjPayload.class::isInstance).map(p -> ((S2CPlayerSlotObjPayload) p).objs().stream().filter(PlayerSlotObj::own).map(PlayerSlotObj::index).toList()).collect(Collectors.toSet()));
        }
        // Steve jumps straight from z 22 to 42, skipping the checkpoints in between, so none
        // counts for him and he does not finish.
        fly(1, 22, 42);

        assertEquals(1, racer("Alex").mm$respawnCheckpoint());
        assertEquals(-1, racer("Steve").mm$checkpoint());
        assertEquals(-1, racer("Steve").mm$respawnCheckpoint());
        assertFalse(racer("Steve").mm$finishedMap());
    }

    @Test
    void aScoreRingScoresOncePerPlayerByItsSize() {
        GlideMinigameController glide = startRound(GlideGameType.SCORE_ATTACK);
        // Alex passes z 10 and 16 twice; the repeat pass must produce no second collision for the
        // same rings.
        fly(0, 1, 10, 16, 10, 16, 22, 28, 34);
        fly(1, 1, 10, 16);

        // Steve's list holds Alex's collisions too, so every racer is told about each hit. Alex's
        // third value rises from 7 to 10 and matches the tracker total below, so it is the
        // player's running total.
        assertEquals(List.of(new S2CScoreRingCollisionPayload(0, TestMod.uuid("Alex"), 7), new S2CScoreRingCollisionPayload(2, TestMod.uuid("Alex"), 10), new S2CScoreRingCollisionPayload(0, TestMod.uuid("Steve"), 7)),
                received.get(1).stream().filter(S2CScoreRingCollisionPayload.class::isInstance).toList());
        assertEquals(10, glide.getScoreRingTracker().pointsOf(TestMod.uuid("Alex")));
    }
    @Test
    void aRacerWhoDiesAfterACheckpointRespawnsThereWithTheScoreAndLivesItHad() {
        GlideMinigameController glide = startRound(GlideGameType.SCORE_ATTACK);
        fly(0, 1, 6, 12, 18, 22, 26);
        assertEquals(7, glide.getScoreRingTracker().pointsOf(TestMod.uuid("Alex")));

        // Alex flies into walls until no lives are left; the death screen respawns them by itself.
        ServerPlayer alex = TestMod.player(server, "Alex");
        // Three wall hits of 1 each use up Alex's lives; the GLIDE_DEATH status with value 0
        // reaches Steve's client.
        for (int i = 0; i < 3; i++) alex.hurtServer(alex.level(), alex.damageSources().flyIntoWall(), 1);
        assertTrue(received.get(1).contains(new S2CStatusPayload(S2CStatusPayload.Status.GLIDE_DEATH, 0)));
        // 25 client ticks give the death screen time to request the respawn by itself.
        for (int i = 0; i < 25; i++) games.getFirst().tick();

        // The respawn replaces the ServerPlayer object, yet the points, the respawn checkpoint and
        // a glide health of 3 on the client all carry over to the new one.
        assertNotSame(alex, TestMod.player(server, "Alex"));
        assertEquals(7, glide.getScoreRingTracker().pointsOf(TestMod.uuid("Alex")));
        assertEquals(1, racer("Alex").mm$respawnCheckpoint());
        assertEquals(3, ((PlayerExtension) games.getFirst().player).mm$getGlideHealth());
    }

    @Test
    void scoreAttackListsTheMostPointsFirst() {
        startRound(GlideGameType.SCORE_ATTACK);
        fly(0, 1, 6, 12, 18, 22, 28, 34, 42);
        // Steve flies over the first ring and through the second.
        flyAt(1, 69.9, 1, 6, 12, 18, 22);
        fly(1, 28, 34, 42);

        // reversed() takes the most recent positions payload Alex received, which is the final
        // standings.
        S2CPlayerPositionsPayload results = (S2CPlayerPositionsPayload) received.get(0).reversed().stream().filter(S2CPlayerPositionsPayload.class::isInstance).findFirst().orElseThrow();
        assertEquals(List.of("Alex", "Steve"), results.playerInformations().stream().map(GlideMinigameController.PlayerInformation::playerName).toList());
        assertEquals(List.of(Optional.of(10), Optional.of(3)), results.playerInformations().stream().map(GlideMinigameController.PlayerInformation::score).toList());
    }
    @Test
    void withAPackHostTheThemedMapsPackIsDownloadedOnJoiningAndAppliedAtTheTransition(@TempDir Path pack) throws Exception {
        // Cavern of my own, with theme 4, whose pack is the vanilla music pack.
        Path rules = pack.resolve("data/minimega/minimega_minigames/glide/gamerules/cavern.grf");
        Files.createDirectories(rules.getParent());
        try (InputStream in = GlideRoundTest.class.getResourceAsStream("/data/minimega/minimega_minigames/glide/gamerules/cavern.grf")) {
            Files.writeString(rules, new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("themeId=\"10\"", "themeId=\"4\""));
        }
        // Must come before startRound, since join connects to whatever this field holds.
        server = TestMod.server(pack);
        try (PackHost host = new PackHost(0)) {
            // The pack host's address is given through a system property, and the finally block
            // clears it so later tests run without one.
            System.setProperty(ServiceSettings.PACK_HOST, host.uri().toString());
            startRound(GlideGameType.TIME_ATTACK);
            // Fetched once by the server for its hash, then downloaded by each client as it joined.
            assertEquals(List.of("minimega:vanilla_music_pack", "minimega:vanilla_music_pack", "minimega:vanilla_music_pack"), host.served());
        } finally {
            System.clearProperty(ServiceSettings.PACK_HOST);
        }
        // UUID.nameUUIDFromBytes makes a name-based UUID from the id's UTF-8 bytes; Alex's client
        // must have exactly that pack applied.
        UUID musicPack = UUID.nameUUIDFromBytes("minimega:vanilla_music_pack".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of(musicPack), ((DownloadedPackSourceAccessor) games.getFirst().getDownloadedPackSource()).getManager().getApplied());
    }
}
