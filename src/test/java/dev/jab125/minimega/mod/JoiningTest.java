/*
 * Drives joining and lobby flow on servers built by TestMod. Clients connect over in-memory
 * connection pairs with a joining choice (create a party, join a public game or join a friend).
 * The tests then check which level each player lands in, where they stand and what the minigame
 * controllers report. Later tests send play payloads (vote, ready, take all) from the client end
 * and tick the server so they are handled. Each test builds its own server, so no state carries
 * over between them.
 */
package dev.jab125.minimega.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.TestClient;
import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.networking.payload.C2STakeAllPayload;
import dev.jab125.minimega.mod.networking.payload.C2SVotePayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.minigamedata.NoConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.HttpUtil;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JoiningTest {
    /**
     * The shipped Glide map that every party in these tests offers.
     */
    private static final Identifier CAVERN = Minimega.id("cavern");
    /**
     * A Glide party on the cavern map for up to 8 players, played as time attack.
     */
    private static final MinigameData GLIDE = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, true);

    @Test
    void creatorOpensALobbyThatPublicAndFriendChoicesJoinAtItsSpawns() {
        MinecraftServer server = TestMod.server();
        // Creating a party puts its creator straight into a new lobby level, not the overworld.
        TestMod.join(server, "Alex", new CreateParty(GLIDE));
        ServerLevel lobby = TestMod.player(server, "Alex").level();
        assertNotSame(server.overworld(), lobby);
        assertTrue(MinigamesController.getMinigameController(lobby).isLobby());
        // The first slot spawns at -2 66 -2; the second joiner is checked below at 2 66 -2, so
        // each slot gets its own spawn.
        assertEquals(new Vec3(-2, 66, -2), TestMod.player(server, "Alex").position());

        TestMod.join(server, "Steve", new JoinParty(Minigame.GLIDE));
        // The friend choice names Alex by the same name-derived UUID that TestMod.join gave Alex's
        // profile.
        TestMod.join(server, "Kai", new C2SJoiningChoicePayload.FriendData(TestMod.uuid("Alex"), Minigame.GLIDE));
        assertSame(lobby, TestMod.player(server, "Steve").level());
        assertSame(lobby, TestMod.player(server, "Kai").level());
        assertEquals(new Vec3(2, 66, -2), TestMod.player(server, "Steve").position());
        // The party records Kai in a player slot, not only as a player in its level.
        assertTrue(((MinecraftServerExtension) server).getLevelParty(lobby).orElseThrow().getPlayerSlotFromPlayerUUID(TestMod.uuid("Kai")).isPresent());
    }

    @Test
    void aJoinWithNoSuitableGameIsRefusedWithTheReason() {
        MinecraftServer server = TestMod.server();
        // No lobby exists yet, so a public join for Glide has nothing to join.
        Connection publicJoin = TestMod.join(server, "Alex", new JoinParty(Minigame.GLIDE));
        // The friend UUID belongs to no one on the server.
        Connection friendJoin = TestMod.join(server, "Steve", new C2SJoiningChoicePayload.FriendData(TestMod.uuid("Nobody"), Minigame.GLIDE));

        assertFalse(publicJoin.isConnected());
        // startsWith is used because the disconnect reason goes on after this opening sentence.
        assertTrue(publicJoin.getDisconnectionDetails().reason().getString().startsWith("No suitable game can be found for you to join."));
        assertFalse(friendJoin.isConnected());
        assertTrue(friendJoin.getDisconnectionDetails().reason().getString().startsWith("Couldn't find a game with"));
        // Neither refused player stays in the player list.
        assertEquals(List.of(), server.getPlayerList().getPlayers());
    }

    @Test
    void aPlayerFromTheServerListWithNoChoiceIsLetInAtTheSpawnLevel() throws IOException {
        MinecraftServer server = TestMod.server();
        // A real TCP listener on a free local port, so this client comes in through the normal
        // connect screen rather than an in-memory pair.
        String address = "127.0.0.1:" + HttpUtil.getAvailablePort();
        server.getConnection().startTcpServerListener(null, ServerAddress.parseString(address).getPort());
        Minecraft game = TestClient.another();
        // No joining choice is set for this client, unlike the TestMod.join paths.
        ConnectScreen.startConnecting(new TitleScreen(), game, ServerAddress.parseString(address), new ServerData("Minigames", address, ServerData.Type.OTHER), false, null);
        // One tick lets the server finish the login and place the player.
        server.tickServer();
        // A player with no choice is let into the overworld, the spawn level.
        assertSame(server.overworld(), server.getPlayerList().getPlayer(game.getUser().getProfileId()).level());
    }

    @Test
    void aPartyMemberRespawnsInThePartyLevel() {
        MinecraftServer server = TestMod.server();
        TestMod.join(server, "Alex", new CreateParty(GLIDE));
        ServerPlayer alex = TestMod.player(server, "Alex");
        ServerLevel lobby = alex.level();

        // Respawning after a kill makes a new ServerPlayer object.
        ServerPlayer respawned = server.getPlayerList().respawn(alex, false, Entity.RemovalReason.KILLED);

        // The new player object is placed in the party's lobby, not the overworld.
        assertSame(lobby, respawned.level());
        // The player list now holds the new object under Alex's UUID.
        assertSame(respawned, TestMod.player(server, "Alex"));
    }

    @Test
    void theServersDataSetsTheMaximumPlayers() {
        MinecraftServer server = TestMod.server();
        int vanilla = server.getPlayerList().getMaxPlayers();
        ((MinecraftServerExtension) server).mm$setData(new MinigameData(List.of(CAVERN), Minigame.GLIDE, vanilla + 3, new GlideConfig(GlideGameType.TIME_ATTACK, false), true, true));
        // The data's player count replaces the list's maximum; adding 3 to the current value makes
        // sure the check sees a change.
        assertEquals(vanilla + 3, server.getPlayerList().getMaxPlayers());
    }

    @Test
    void theLobbyRulesForbidPlacingAndBreakingAndVetoPvp() {
        MinecraftServer server = TestMod.server();
        // Sam is built in the overworld but never joins a party, so Sam shows the rules outside a
        // lobby.
        ServerPlayer outside = new ServerPlayer(server, server.overworld(), new com.mojang.authlib.GameProfile(TestMod.uuid("Sam"), "Sam"), net.minecraft.server.level.ClientInformation.createDefault());
        TestMod.join(server, "Alex", new CreateParty(GLIDE));
        ServerPlayer alex = TestMod.player(server, "Alex");

        // Inside the lobby, item use and block actions are refused and PvP is off; the same three
        // checks for Sam below give the opposite answers.
        assertFalse(alex.mayUseItemAt(BlockPos.ZERO, Direction.UP, ItemStack.EMPTY));
        assertTrue(alex.blockActionRestricted(alex.level(), BlockPos.ZERO, GameType.SURVIVAL));
        assertFalse(alex.isPvpAllowed());
        assertTrue(outside.mayUseItemAt(BlockPos.ZERO, Direction.UP, ItemStack.EMPTY));
        assertFalse(outside.blockActionRestricted(server.overworld(), BlockPos.ZERO, GameType.SURVIVAL));
        assertTrue(outside.isPvpAllowed());
    }

    @Test
    void readyPlayersSkipTheCountdownAndMoveToTheMapTheyVotedFor(@TempDir Path pack) throws IOException {
        // A second Glide map, a copy of the shipped one, so the vote has a choice.
        for (String file : List.of("gamerules/cavern.grf", "maps/cavern.nbt")) {
            // Renaming cavern to canyon gives canyon.grf and canyon.nbt in the Glide folder of a
            // temporary data pack.
            Path target = pack.resolve("data/minimega/minimega_minigames/glide/" + file.replace("cavern", "canyon"));
            Files.createDirectories(target.getParent());
            // The source files are read from the classpath copy of the mod's own data.
            try (InputStream in = JoiningTest.class.getResourceAsStream("/data/minimega/minimega_minigames/glide/" + file)) {
                Files.copy(in, target);
            }
        }
        // The temporary pack is loaded after the mod's data, which adds canyon beside cavern.
        MinecraftServer server = TestMod.server(pack);
        Identifier canyon = Minimega.id("canyon");
        // The lobby offers both maps, so a vote has two choices.
        Connection alex = TestMod.join(server, "Alex", new CreateParty(new MinigameData(List.of(CAVERN, canyon), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, true)));
        // Steve uses a second game client, so the two players have separate client state and
        // connections.
        Connection steve = TestMod.join(TestClient.another(), server, "Steve", new JoinParty(Minigame.GLIDE));
        ServerLevel lobby = TestMod.player(server, "Alex").level();

        // Both players vote for canyon and then declare themselves ready; the vote is sent before
        // ready.
        for (Connection client : List.of(alex, steve)) {
            client.send(ClientNetworking.getInstance().play(new C2SVotePayload(canyon)));
            client.send(ClientNetworking.getInstance().play(new C2SReadyPayload(true)));
        }
        // Three ticks are enough for the server to handle the payloads and move everyone, so the
        // test expects no countdown wait once all are ready.
        for (int i = 0; i < 3; i++) server.tickServer();

        ServerLevel map = TestMod.player(server, "Alex").level();
        assertNotSame(lobby, map);
        assertSame(map, TestMod.player(server, "Steve").level());
        MinigamesController controller = MinigamesController.getMinigameController(map);
        assertSame(Minigame.GLIDE, controller.getActiveMinigame());
        // The voted map's cosmetic id is its map id placed under the glide/ prefix.
        assertEquals(Minimega.id("glide/canyon"), controller.getController(Minigame.GLIDE).getCosmeticId());
        // Players start the map at 0.5 65 0.5.
        assertEquals(new Vec3(0.5, 65, 0.5), TestMod.player(server, "Alex").position());
    }

    @Test
    void takeAllEmptiesTheOpenChestOnlyWhereTheMinigameAllowsIt() {
        MinecraftServer server = TestMod.server();
        // A Battle party whose data has no minigame-specific config.
        MinigameData battle = new MinigameData(List.of(CAVERN), Minigame.BATTLE, 8, new NoConfig(), false, true);
        // The same check runs in a lobby built with Battle data and in an opened cavern_small
        // Battle map, so the lobby's minigame and the Battle round's minigame can be compared.
        for (ServerLevel level : List.of(Minimega.createLobbyWithMinigame(server, battle), Minimega.openMap(server, Minimega.id("cavern_small"), battle).controller.getLevel())) {
            ServerPlayer player = TestClient.join(server, level);
            SimpleContainer chest = new SimpleContainer(27);
            chest.setItem(4, new ItemStack(Items.DIAMOND_SWORD, 1));
            // A 27-slot chest with a sword in slot 4 is opened as the player's menu with container
            // id 1.
            player.containerMenu = ChestMenu.threeRows(1, player.getInventory(), chest);

            // The take-all payload goes through the default client's connection, whose player is
            // the one joined above.
            Minecraft.getInstance().getConnection().send(ClientNetworking.getInstance().play(new C2STakeAllPayload()));

            // Only the Battle round is expected to move the sword from the chest into inventory
            // slot 0. In the lobby the chest keeps the sword and inventory slot 0 stays empty,
            // which reads as AIR.
            boolean battleRound = MinigamesController.getMinigameController(level).getActiveMinigame() == Minigame.BATTLE;
            assertEquals(battleRound, chest.getItem(4).isEmpty());
            assertEquals(battleRound ? Items.DIAMOND_SWORD : Items.AIR, player.getInventory().getItem(0).getItem());
        }
    }
    @Test
    void aFullLobbyTakesNoMorePlayers() {
        MinecraftServer server = TestMod.server();
        // A party capped at 4 players.
        TestMod.join(server, "Alex", new CreateParty(new MinigameData(List.of(CAVERN), Minigame.GLIDE, 4, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, true)));
        // Alex and three joiners fill all 4 places.
        for (String name : List.of("Steve", "Kai", "Sam")) TestMod.join(server, name, new JoinParty(Minigame.GLIDE));
        ServerLevel lobby = TestMod.player(server, "Alex").level();
        assertFalse(MinigamesController.getMinigameController(lobby).canAcceptNewPlayers());

        // A fifth public join is refused with the same reason as when no lobby exists, and the
        // count stays at 4.
        Connection fifth = TestMod.join(server, "Lee", new JoinParty(Minigame.GLIDE));
        assertFalse(fifth.isConnected());
        assertTrue(fifth.getDisconnectionDetails().reason().getString().startsWith("No suitable game can be found for you to join."));
        assertEquals(4, server.getPlayerList().getPlayers().size());
    }

    @Test
    void aReadyTumbleLobbyOfTwoMovesBothToOneTumbleLevel() {
        MinecraftServer server = TestMod.server();
        // A Tumble party on basic_arena with no extra config.
        Connection alex = TestMod.join(server, "Alex", new CreateParty(new MinigameData(List.of(Minimega.id("basic_arena")), Minigame.TUMBLE, 8, new NoConfig(), false, true)));
        Connection steve = TestMod.join(TestClient.another(), server, "Steve", new JoinParty(Minigame.TUMBLE));
        ServerLevel lobby = TestMod.player(server, "Alex").level();
        for (Connection client : List.of(alex, steve)) client.send(ClientNetworking.getInstance().play(new C2SReadyPayload(true)));
        // Ten ticks give the server time to start the round after both players are ready.
        for (int i = 0; i < 10; i++) server.tickServer();

        ServerLevel tumble = TestMod.player(server, "Alex").level();
        assertNotSame(lobby, tumble);
        assertSame(tumble, TestMod.player(server, "Steve").level());
        assertSame(Minigame.TUMBLE, MinigamesController.getMinigameController(tumble).getActiveMinigame());
        // Tumble players start at 0.5 64 0.5.
        assertEquals(new Vec3(0.5, 64, 0.5), TestMod.player(server, "Steve").position());
        // Counts every level whose active minigame is Tumble. Exactly one means the two ready
        // players did not each start a separate round.
        int tumbleLevels = 0;
        for (ServerLevel level : server.getAllLevels()) if (MinigamesController.getMinigameController(level).getActiveMinigame() == Minigame.TUMBLE) tumbleLevels++;
        assertEquals(1, tumbleLevels);
    }
}
