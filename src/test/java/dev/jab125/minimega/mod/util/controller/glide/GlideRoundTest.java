package dev.jab125.minimega.mod.util.controller.glide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.MinimegaClientMethods;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.networking.payload.C2SFinishedMapLoadingPayload;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.networking.payload.S2CMatchToSubmit;
import dev.jab125.minimega.mod.networking.payload.S2CScoreRingCollisionPayload;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class GlideRoundTest {
    private final MinecraftServer server = TestMod.server();
    private final List<List<CustomPacketPayload>> received = new ArrayList<>();
    private final List<Connection> clients = new ArrayList<>();

    /** Alex creates a Glide lobby on the shipped map, Steve joins, both ready up, load the map and wait out the countdown. */
    private GlideMinigameController startRound(GlideGameType type) {
        clients.add(TestMod.join(server, "Alex", new CreateParty(new MinigameData(List.of(Minimega.id("cavern")), Minigame.GLIDE, 8, new GlideConfig(type, false), false, true))));
        clients.add(TestMod.join(server, "Steve", new JoinParty(Minigame.GLIDE)));
        for (Connection client : clients) {
            List<CustomPacketPayload> payloads = new ArrayList<>();
            received.add(payloads);
            client.setListener(packet -> {
                if (packet instanceof ClientboundCustomPayloadPacket(CustomPacketPayload payload)) payloads.add(payload);
            });
            client.send(ClientNetworking.getInstance().play(new C2SReadyPayload(true)));
        }
        for (int i = 0; i < 3; i++) server.tickServer();
        for (Connection client : clients) client.send(ClientNetworking.getInstance().play(new C2SFinishedMapLoadingPayload()));
        GlideMinigameController glide = MinigamesController.getMinigameController(TestMod.player(server, "Alex").level()).getController(Minigame.GLIDE);
        server.tickServer();
        assertEquals(GlideMinigameController.COUNTDOWN, glide.getStage());
        for (int i = 0; i <= GlideMinigameController.TICKS_BEFORE_START; i++) server.tickServer();
        assertEquals(GlideMinigameController.MAINGAME, glide.getStage());
        return glide;
    }

    /** Flies the player to each of the z positions in turn, one move a tick, along the map's middle. */
    private void fly(int player, double... zs) {
        for (double z : zs) {
            clients.get(player).send(new ServerboundMovePlayerPacket(0.5, 65, z, false, false));
            server.tickServer();
        }
    }

    private EntityExtension racer(String name) {
        return (EntityExtension) TestMod.player(server, name);
    }

    @Test
    void bothRacersFlyThroughTheCheckpointsAndTheFinishersEndTheRound() {
        GlideMinigameController glide = startRound(GlideGameType.TIME_ATTACK);

        BooleanSupplier counted = MinimegaClientMethods.leaderboardsCounted;
        MinimegaClientMethods.leaderboardsCounted = () -> true;
        try {
            fly(0, 1, 6, 12, 18, 22, 28, 34, 42);
        } finally {
            MinimegaClientMethods.leaderboardsCounted = counted;
        }
        assertEquals(List.of(0, 1), received.get(0).stream().filter(p -> p instanceof S2CStatusPayload(var status, var value) && status == S2CStatusPayload.Status.CHECKPOINT).map(p -> ((S2CStatusPayload) p).value()).toList());
        assertTrue(received.get(0).stream().anyMatch(p -> p instanceof S2CStatusPayload(var status, var value) && status == S2CStatusPayload.Status.GLIDE_BOOST));
        assertTrue(racer("Alex").mm$finishedMap());
        assertTrue(received.get(0).stream().anyMatch(p -> p instanceof S2CMatchToSubmit(var match) && match.map().equals(Minimega.id("cavern"))));
        assertEquals(GlideMinigameController.HURRYUP, glide.getStage());

        fly(1, 1, 6, 12, 18, 22, 28, 34, 42);
        assertTrue(racer("Steve").mm$finishedMap());
        assertEquals(GlideMinigameController.FINISHED, glide.getStage());
    }

    @Test
    void aCheckpointInOrderMovesTheRespawnCheckpointAndASkippedOneDoesNot() {
        startRound(GlideGameType.TIME_ATTACK);
        fly(0, 1, 6, 12, 18, 22);
        fly(1, 22, 42);

        assertEquals(1, racer("Alex").mm$respawnCheckpoont());
        assertEquals(-1, racer("Steve").mm$checkpoint());
        assertEquals(-1, racer("Steve").mm$respawnCheckpoont());
        assertFalse(racer("Steve").mm$finishedMap());
    }

    @Test
    void aScoreRingScoresOncePerPlayerByItsSize() {
        GlideMinigameController glide = startRound(GlideGameType.SCORE_ATTACK);
        fly(0, 1, 10, 16, 10, 16, 22, 28, 34);
        fly(1, 1, 10, 16);

        assertEquals(List.of(new S2CScoreRingCollisionPayload(0, TestMod.uuid("Alex"), 7), new S2CScoreRingCollisionPayload(2, TestMod.uuid("Alex"), 10), new S2CScoreRingCollisionPayload(0, TestMod.uuid("Steve"), 7)),
                received.get(1).stream().filter(S2CScoreRingCollisionPayload.class::isInstance).toList());
        assertEquals(10, glide.getScoreRingTracker().pointsOf(TestMod.uuid("Alex")));
    }
}
