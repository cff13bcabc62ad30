package dev.jab125.minimega.mod.util.controller.glide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.mojang.authlib.GameProfile;

import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.MinimegaClientMethods;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.extension.PlayerExtension;
import dev.jab125.minimega.mod.networking.payload.S2CMatchToSubmit;
import dev.jab125.minimega.mod.party.MinigameParty;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

import org.junit.jupiter.api.Test;

class GlideMinigameControllerTest {
    @Test
    void firstFinisherStartsTheHurryUpAndTheLastEndsTheRound() {
        assumeTrue(EntityExtension.class.isAssignableFrom(ServerPlayer.class) && PlayerExtension.class.isAssignableFrom(ServerPlayer.class)
                && MinecraftServerExtension.class.isAssignableFrom(MinecraftServer.class), "needs the mixins applied at run time");
        MinecraftServer server = TestMod.server();
        MinigameData data = new MinigameData(List.of(), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);
        GlideMinigameController glide = (GlideMinigameController) Minimega.openMap(server, Minimega.id("cavern"), data);
        ServerLevel level = glide.controller.getLevel();
        MinigameParty party = new MinigameParty(server, data);
        List<ServerPlayer> players = new ArrayList<>();
        List<CustomPacketPayload> firstReceived = new ArrayList<>();
        for (String name : List.of("Alex", "Steve")) {
            ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name), ClientInformation.createDefault());
            Connection.LocalPair pair = Connection.localPair(RegistryAccess.EMPTY);
            if (players.isEmpty()) pair.client().setListener(packet -> firstReceived.add(((ClientboundCustomPayloadPacket) packet).payload()));
            server.getPlayerList().placeNewPlayer(pair.server(), player, CommonListenerCookie.createInitial(player.getGameProfile(), false));
            glide.acceptPlayer(party.addPlayerViaUUID(player.getUUID()));
            players.add(player);
        }
        for (ServerPlayer player : players) glide.playerLoadedIn(player);

        server.tickServer();
        assertEquals(GlideMinigameController.COUNTDOWN, glide.getStage());
        for (int i = 0; i <= GlideMinigameController.TICKS_BEFORE_START; i++) server.tickServer();
        assertEquals(GlideMinigameController.MAINGAME, glide.getStage());

        BooleanSupplier counted = MinimegaClientMethods.leaderboardsCounted;
        MinimegaClientMethods.leaderboardsCounted = () -> true;
        try {
            glide.finished(players.get(0));
        } finally {
            MinimegaClientMethods.leaderboardsCounted = counted;
        }
        assertTrue(firstReceived.stream().anyMatch(payload -> payload instanceof S2CMatchToSubmit(var match) && match.map().equals(Minimega.id("cavern"))));
        server.tickServer();
        assertEquals(GlideMinigameController.HURRYUP, glide.getStage());
        glide.finished(players.get(1));
        server.tickServer();
        assertEquals(GlideMinigameController.FINISHED, glide.getStage());
    }
}
