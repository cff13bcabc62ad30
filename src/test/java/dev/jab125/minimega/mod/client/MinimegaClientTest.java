/*
 * Exercises the client half of the mod inside one game client. Some tests talk to a scripted
 * server end from TestClient.connect, sending clientbound payloads and reading what the client
 * sends back; others join a real server built by TestMod. The enter helper copies a server-side
 * controller into the client level, so HUD, music, camera, inventory and chunk meshing code runs
 * as in a live game. Tests then drive the client by ticking, rendering frames, sending chat
 * commands and clicking widgets, and check the static state that receivers and HUD classes keep.
 */
package dev.jab125.minimega.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.TestClient;
import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.grf.GrfContainer;
import dev.jab125.minimega.grf.newelements.mxml.grf.__ROOT__;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.client.extension.MinecraftExtension;
import dev.jab125.minimega.mod.client.gui.bar.FourJBar;
import dev.jab125.minimega.mod.client.gui.overlay.GlideCheckpointMarkerHud;
import dev.jab125.minimega.mod.client.gui.overlay.GlideMedalHud;
import dev.jab125.minimega.mod.client.gui.overlay.GlideScoreHud;
import dev.jab125.minimega.mod.client.gui.screen.MapTransitionScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.mixin.DownloadedPackSourceAccessor;
import dev.jab125.minimega.mod.client.screen.widget.MapSelectionList;
import dev.jab125.minimega.mod.data.MapData;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.data.MinigamesResourceManager;
import dev.jab125.minimega.mod.debug.MinimegaDebug;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.init.ModBlocks;
import dev.jab125.minimega.mod.init.ModSounds;
import dev.jab125.minimega.mod.networking.payload.C2S2CMinimegaProtocolVersionPayload;
import dev.jab125.minimega.mod.mixin.client.ScreenAccessor;
import dev.jab125.minimega.mod.networking.payload.C2SFinishedMapLoadingPayload;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.C2SPacksDownloadedPayload;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.networking.payload.C2STimerSynchronizationPayload;
import dev.jab125.minimega.mod.networking.payload.C2SVotePayload;
import dev.jab125.minimega.mod.networking.payload.MinimegaPackObj;
import dev.jab125.minimega.mod.networking.payload.S2CCheckpointsRespawnUpdatePayload;
import dev.jab125.minimega.mod.networking.payload.S2CDisplayShieldPayload;
import dev.jab125.minimega.mod.networking.payload.S2CDownloadResourcePacksPayload;
import dev.jab125.minimega.mod.networking.payload.S2CJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.S2CMapTransitionStartPayload;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerPositionsPayload;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerSlotObjPayload;
import dev.jab125.minimega.mod.networking.payload.S2CScoreRingCollisionPayload;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.networking.payload.S2CThermalsPayload;
import dev.jab125.minimega.mod.networking.payload.S2CTimerSynchronizationPayload;
import dev.jab125.minimega.mod.party.GlideSlotMetadata;
import dev.jab125.minimega.mod.party.GlideSlotsMetadata;
import dev.jab125.minimega.mod.party.PlayerSlotObj;
import dev.jab125.minimega.mod.party.ReducedCheckpoint;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.SpeedDirection;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.joindata.Whatever;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.minigamedata.NoConfig;

import it.unimi.dsi.fastutil.ints.IntList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.GlobalAttachmentsProvider;
import net.minecraft.client.CameraType;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.particle.FireworkParticles;
import net.minecraft.client.renderer.chunk.SectionCopy;
import net.minecraft.client.resources.server.ServerPackManager;
import net.minecraft.client.sounds.MusicInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.Musics;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

import standin.packhost.PackHost;

class MinimegaClientTest {
    /**
     * The shipped Glide map used by every test here.
     */
    private static final Identifier CAVERN = Minimega.id("cavern");
    /**
     * Time-attack Glide on cavern for up to 8 players.
     */
    private static final MinigameData GLIDE = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);

    /** The client's level takes the state of a level the server opened, as the server sends it. */
    private static <T extends AbstractMinigameController<?>> T enter(Minigame<T> minigame, AbstractMinigameController<?> onServer, MinigameData data) {
        // Setting up comes first so that the client level holds a controller of the right minigame
        // with the server's rules and cosmetic id. Reading the server controller's NBT into it
        // afterwards copies its full state, as if the server had sent it.
        T controller = MinigamesController.getMinigameController(Minecraft.getInstance().level).setup(minigame, data, onServer.getGameRules(), onServer.getCosmeticId());
        CompoundTag tag = new CompoundTag();
        onServer.writeNbt(tag);
        controller.readNbt(tag);
        return controller;
    }

    private static void enterLobby(MinigameData data) {
        MinecraftServer server = TestMod.server();
        // Builds a lobby on a fresh server and copies that lobby's LOBBY controller into the
        // client level.
        enter(Minigame.LOBBY, MinigamesController.getMinigameController(Minimega.createLobbyWithMinigame(server, data)).getController(Minigame.LOBBY), data);
    }

    @Test
    void configurationAnswersJoiningChoiceProtocolVersionAndPacks() throws Exception {
        // The scripted server end starts in the configuration phase; play() is not called in this
        // test.
        TestClient.ServerEnd server = TestClient.connect();
        PackHost host = new PackHost(0);
        // The first request comes while no joining choice is set, so the client answers with
        // Whatever.
        server.send(new S2CJoiningChoicePayload());
        // createLobby stores a CreateParty choice, so the second request is answered with it.
        MinimegaClient.createLobby(GLIDE);
        server.send(new S2CJoiningChoicePayload());
        // The client is expected to answer with its own protocol version whatever the server
        // sends, here 60501000 in reply to 1.
        server.send(new C2S2CMinimegaProtocolVersionPayload(1));
        // Offers one pack from the local pack host; the client downloads it and replies with a
        // single packs-downloaded payload.
        server.send(new S2CDownloadResourcePacksPayload(List.of(new MinimegaPackObj(Minimega.id("plastic"), host.uri().resolve("minimega/plastic.zip").toString(), "0123abcd"))));
        // The host is closed right after the send, so the test expects the download and the reply
        // to be finished by then.
        host.close();

        List<C2SJoiningChoicePayload> choices = server.received(C2SJoiningChoicePayload.class);
        assertEquals(List.of(new C2SJoiningChoicePayload(new Whatever()), new C2SJoiningChoicePayload(new CreateParty(GLIDE))), choices);
        // Sending the choice clears it, so a later connection would answer Whatever again.
        assertNull(MinimegaClient.toServeToServer);
        assertEquals(List.of(new C2S2CMinimegaProtocolVersionPayload(60501000)), server.received(C2S2CMinimegaProtocolVersionPayload.class));
        assertEquals(1, server.received(C2SPacksDownloadedPayload.class).size());
    }

    @Test
    void readyAndVoteCommandsSendTheirPayloadsAndWrongArgumentsAreRefused() {
        TestClient.ServerEnd server = TestClient.connect();
        // Moves the scripted connection into the play phase, which the ready and vote commands
        // need.
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        MinigameData lobby = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new NoConfig(), false, false);
        // The client level must be in a lobby state before the ready and vote commands apply.
        enterLobby(lobby);

        minecraft.getConnection().sendCommand("ready true");
        assertEquals(List.of(new C2SReadyPayload(true)), server.received(C2SReadyPayload.class));
        // The command also sets the client's own ready flag.
        assertTrue(((MinecraftExtension) minecraft).mm$isReady());

        minecraft.getConnection().sendCommand("ready maybe");
        // The received list still holds one payload, so an argument that is not a bool sends
        // nothing, and chat shows the command parser's error.
        assertEquals(1, server.received(C2SReadyPayload.class).size());
        assertEquals("Invalid bool, expected true or false but found 'maybe'", minecraft.gui.getChat().getMessages().getLast().getString());

        ((GlobalAttachmentsProvider) minecraft.getConnection()).globalAttachments().setAttached(MapInfo.ATTACHMENT_TYPE, List.of(new MapInfo(CAVERN, Minigame.GLIDE, "vanilla", Optional.empty())));
        // The map list is attached to the connection directly, so the vote screen has one row. The
        // screen opens on the next tick rather than during the command.
        minecraft.getConnection().sendCommand("vote");
        minecraft.tick();
        SelectMapsScreen screen = assertInstanceOf(SelectMapsScreen.class, minecraft.screen);
        // One render lays out the rows, so the row has a position to click.
        screen.renderWithTooltip(new GuiGraphicsExtractor(screen.width, screen.height), 0, 0, 0);
        MapSelectionList.Entry row = ((MapSelectionList) screen.widgets().getFirst()).children().getFirst();
        // Left-clicks just inside the row's content, halfway down it, which selects cavern and
        // sends the vote.
        screen.mouseClicked(new MouseButtonEvent(row.getContentX() + 1, row.getY() + row.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
        assertEquals(List.of(new C2SVotePayload(CAVERN)), server.received(C2SVotePayload.class));
    }

    @Test
    void voteOffersTheBallotWithNamesFromTheSyncedMapList() {
        MinecraftServer server = TestMod.server();
        TestClient.join(server, Minimega.createLobbyWithMinigame(server, GLIDE));
        Minecraft minecraft = Minecraft.getInstance();
        // Finds cavern's MapInfo in the server's resource store, to compare with what reached the
        // client.
        MapInfo cavern = server.getOrThrow(MinigamesResourceManager.RESOURCE_STORE_KEY).stream().map(MapData::mapInfo).filter(info -> info.id().equals(CAVERN)).findFirst().orElseThrow();
        // Joining the real server syncs the map list to the client, so no attachment is set by
        // hand here.
        assertTrue(MinimegaClient.getMapInfos().contains(cavern));

        minecraft.getConnection().sendCommand("vote");
        minecraft.tick();
        SelectMapsScreen screen = assertInstanceOf(SelectMapsScreen.class, minecraft.screen);
        screen.renderWithTooltip(new GuiGraphicsExtractor(screen.width, screen.height), 0, 0, 0);
        MapSelectionList.Entry row = ((MapSelectionList) screen.widgets().getFirst()).children().getFirst();
        // The row shows the server-side display name.
        assertEquals(cavern.displayName(), row.getMapInfo().displayName());
        screen.mouseClicked(new MouseButtonEvent(row.getContentX() + 1, row.getY() + row.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
        // Clicking also records the vote on the client.
        assertEquals(CAVERN, ((MinecraftExtension) minecraft).mm$vote().get());
    }

    @Test
    void debugCommandsShowTheLevelsState() {
        MinecraftServer server = TestMod.server();
        TestClient.join(server, Minimega.createLobbyWithMinigame(server, GLIDE));
        Minecraft minecraft = Minecraft.getInstance();
        // The chat's message list is read after each command, and its last entry is what that
        // command printed.
        List<Component> chat = minecraft.gui.getChat().getMessages();

        minecraft.getConnection().sendCommand("crevor");
        // crevor prints the client level's active minigame, crald prints the lobby's MinigameData,
        // and mmprty prints FourJBar's stored payload.
        assertEquals(String.valueOf(Minigame.LOBBY), chat.getLast().getString());
        minecraft.getConnection().sendCommand("crald");
        assertEquals(String.valueOf(GLIDE), chat.getLast().getString());
        minecraft.getConnection().sendCommand("mmprty");
        assertEquals(String.valueOf(FourJBar.payload), chat.getLast().getString());

        // mmdebug flips MinimegaDebug.render each time. A frame is drawn while the flag is flipped
        // so the debug drawing runs, and the second command restores the starting value.
        boolean shown = MinimegaDebug.render;
        minecraft.getConnection().sendCommand("mmdebug");
        assertEquals(!shown, MinimegaDebug.render);
        minecraft.renderFrame(DeltaTracker.ZERO);
        minecraft.getConnection().sendCommand("mmdebug");
        assertEquals(shown, MinimegaDebug.render);
    }

    @Test
    void receiversUpdateTheStateTheHudDraws() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        // The client level enters Glide on cavern with the state of a freshly opened server map.
        enter(Minigame.GLIDE, Minimega.openMap(TestMod.server(), CAVERN, GLIDE), GLIDE);

        server.send(new S2CDisplayShieldPayload(Minimega.id("glide/glide"), Component.literal("01:02.003"), 20));
        server.send(new S2CDisplayShieldPayload(Minimega.id("glide/glide"), Component.literal("lower"), 10));
        // The second shield has lower priority 10, so the first one at 20 stays shown.
        assertEquals(20, MinimegaClient.shield.getPriority());

        // A checkpoint status sets the marker HUD's checkpoint to 3, shows the checkpoint overlay
        // text and plays the checkpoint sound.
        server.send(new S2CStatusPayload(S2CStatusPayload.Status.CHECKPOINT, 3));
        assertEquals(3, GlideCheckpointMarkerHud.checkpoint);
        assertEquals(Component.translatable("minimega.checkpoint"), minecraft.gui.getOverlayMessage());
        assertEquals(ModSounds.CHECKPOINT.value().location(), minecraft.getSoundManager().getPlayed().getLast().getLocation());

        // The update moves the player's checkpoint to 4, marks the map finished and sets the score
        // to 12.
        server.send(new S2CCheckpointsRespawnUpdatePayload(4, 3, true, 12));
        assertEquals(4, ((EntityExtension) minecraft.player).mm$checkpoint());
        assertTrue(((EntityExtension) minecraft.player).mm$finishedMap());
        assertEquals(12, MinimegaClient.score);

        // A ring hit by this client's own profile sets the score to 19 and the last ring level to
        // 0. It also plays the diamond score sound and starts a firework with four explosions of
        // one colour.
        server.send(new S2CScoreRingCollisionPayload(0, TestClient.PROFILE.id(), 19));
        assertEquals(19, MinimegaClient.score);
        assertEquals(0, GlideScoreHud.lastRingLevel);
        assertEquals(ModSounds.SCORE_DIAMOND.value().location(), minecraft.getSoundManager().getPlayed().getLast().getLocation());
        FireworkParticles.Starter burst = assertInstanceOf(FireworkParticles.Starter.class, minecraft.particleEngine.getParticles().getLast());
        assertEquals(IntList.of(0x63CECA, 0x63CECA, 0x63CECA, 0x63CECA), burst.getExplosions().getFirst().colors());

        List<PlayerSlotObj> slots = List.of(new PlayerSlotObj(0, true, true, false, new GlideSlotMetadata(1, 0.25, false, Optional.empty())));
        server.send(new S2CPlayerSlotObjPayload(slots, new GlideSlotsMetadata(List.of(new ReducedCheckpoint(0, true)), 1, 3)));
        // The slot list is kept as FourJBar's payload for the bar to draw.
        assertEquals(slots, FourJBar.payload);

        List<GlideMinigameController.PlayerInformation> standings = List.of(new GlideMinigameController.PlayerInformation("Steve", 0, Optional.of(Duration.ofSeconds(62)), Optional.of(19)));
        server.send(new S2CPlayerPositionsPayload(standings));
        // The standings are kept for the medal HUD.
        assertEquals(standings, GlideMedalHud.standings);

        List<GlideMinigameController.Thermal> thermals = List.of(
                new GlideMinigameController.Thermal(1, 0.5, 0, 80, SpeedDirection.OMNI_EAST, new AABB(0, 60, 0, 3, 70, 3)),
                new GlideMinigameController.Thermal(1, 0, 0.2, 90, SpeedDirection.NATURAL, new AABB(10, 60, 10, 14, 80, 14)));
        // The thermals reach the client's Glide controller unchanged and in order.
        server.send(new S2CThermalsPayload(new ArrayList<>(thermals)));
        assertEquals(thermals, ((GlideMinigameController) MinimegaClient.getMinigameController()).getThermals());

        // One frame draws every HUD fed above, and the test expects no art to be reported missing.
        minecraft.renderFrame(DeltaTracker.ZERO);
        assertEquals(Set.of(), TestClient.missingArt());
        for (int i = 0; i < 100; i++) minecraft.tick();
        // Within 100 ticks the shield has run out and its priority is back to 0.
        assertEquals(0, MinimegaClient.shield.getPriority());
    }

    @Test
    void timerFollowsTheServersTimerSync() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        // A tick outside Glide starts the synchronisation afresh.
        minecraft.tick();
        // The tick before entering Glide runs with no Glide controller, so the request count
        // starts from 0 once Glide is entered.
        enter(Minigame.GLIDE, Minimega.openMap(TestMod.server(), CAVERN, GLIDE), GLIDE);

        minecraft.tick();
        minecraft.tick();
        // Each tick in Glide sends one request, numbered 0 then 1 in order.
        assertEquals(List.of(new C2STimerSynchronizationPayload(0), new C2STimerSynchronizationPayload(1)), server.received(C2STimerSynchronizationPayload.class));

        // The reply to request 1 sets the timer to 61 seconds plus time passed since, so the check
        // allows anything below 62.
        server.send(new S2CTimerSynchronizationPayload(1, Duration.ofSeconds(61), true));
        Duration synced = GlideMinigameController.getClientDuration();
        assertTrue(synced.compareTo(Duration.ofSeconds(61)) >= 0 && synced.compareTo(Duration.ofSeconds(62)) < 0, synced.toString());

        // An older reply arriving late never moves the timer back.
        server.send(new S2CTimerSynchronizationPayload(0, Duration.ZERO, true));
        // The reply to request 0 is older than the one already applied, so the timer stays at 61
        // seconds or more.
        assertTrue(GlideMinigameController.getClientDuration().compareTo(Duration.ofSeconds(61)) >= 0);

        // While paused, a tick sends no new request (the count stays at 2) and the timer reads the
        // same twice.
        minecraft.pauseGame(true);
        minecraft.tick();
        Duration paused = GlideMinigameController.getClientDuration();
        assertEquals(paused, GlideMinigameController.getClientDuration());
        assertEquals(2, server.received(C2STimerSynchronizationPayload.class).size());
        // Unpauses, because the game client is shared with the tests that run after this one.
        minecraft.pauseGame(false);
    }

    @Test
    void theRuleFileOfEachLevelThePlayerEntersReachesTheClient() {
        MinecraftServer server = TestMod.server();
        ServerLevel lobby = Minimega.createLobbyWithMinigame(server, GLIDE);
        ServerPlayer player = TestClient.join(server, lobby);
        // Joining sets the client's current rules to the lobby's own rule tree.
        __ROOT__ lobbyRules = MinimegaClient.currentDimensionGrf;
        assertEquals(((GrfContainer) lobby).getGrf(), lobbyRules);
        assertFalse(lobbyRules.getLevelRules().childRules().isEmpty());

        // ccc prints the current rules in their record form.
        Minecraft.getInstance().getConnection().sendCommand("ccc");
        assertEquals(lobbyRules.toString(), Minecraft.getInstance().gui.getChat().getMessages().getLast().getString());

        ServerLevel glide = Minimega.openMap(server, CAVERN, GLIDE).controller.getLevel();
        // Moving to the Glide map replaces the client's rules with that level's rules, which
        // differ from the lobby's.
        player.teleportTo(glide, 0, 64, 0, Set.of(), 0, 0, false);
        assertEquals(((GrfContainer) glide).getGrf(), MinimegaClient.currentDimensionGrf);
        assertNotEquals(lobbyRules, MinimegaClient.currentDimensionGrf);
    }

    @Test
    void theClientFollowsTheMinigameStateOfTheLevelItIsIn() {
        MinecraftServer server = TestMod.server();
        ServerLevel lobby = Minimega.createLobbyWithMinigame(server, GLIDE);
        ServerPlayer player = TestClient.join(server, lobby);
        // In the lobby the client reports the LOBBY minigame and holds the party's data.
        assertEquals(Minigame.LOBBY, MinimegaClient.getMinigame());
        assertEquals(GLIDE, MinimegaClient.getController().getController(Minigame.LOBBY).getMinigameData());

        // openMap returns the new map's controller, and its level is where the player is sent
        // next.
        GlideMinigameController onServer = (GlideMinigameController) Minimega.openMap(server, CAVERN, GLIDE);
        player.teleportTo(onServer.controller.getLevel(), 0, 64, 0, Set.of(), 0, 0, false);
        assertEquals(Minigame.GLIDE, MinimegaClient.getMinigame());
        GlideMinigameController onClient = (GlideMinigameController) MinimegaClient.getMinigameController();
        // The client copy is not playing yet, and its finish line matches the server's.
        assertFalse(onClient.isPlaying());
        assertEquals(onServer.getFinishLine(), onClient.getFinishLine());

        // The stage set on the server reaches the client copy at once, with no tick in between.
        onServer.setStage(GlideMinigameController.MAINGAME);
        assertTrue(((GlideMinigameController) MinimegaClient.getMinigameController()).isPlaying());
    }

    @Test
    void mapTransitionHoldsItsScreenOverTheReloadAndAppliesTheMapsPack() throws Exception {
        TestClient.ServerEnd server = TestClient.connect();
        Identifier plastic = Minimega.id("plastic");
        PackHost host = new PackHost(0);
        // Offers the plastic pack from a local host with an empty hash and closes the host once
        // the client has it.
        server.send(new S2CDownloadResourcePacksPayload(List.of(new MinimegaPackObj(plastic, host.uri().resolve("minimega/plastic.zip").toString(), ""))));
        host.close();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        ServerPackManager packs = ((DownloadedPackSourceAccessor) minecraft.getDownloadedPackSource()).getManager();

        // A transition to cavern with plastic applies that pack. The pack is named by the UUID
        // derived from its id's UTF-8 text, and the transition screen opens.
        server.send(new S2CMapTransitionStartPayload(Minigame.GLIDE, CAVERN, Optional.of(plastic), true));
        assertEquals(List.of(UUID.nameUUIDFromBytes(plastic.toString().getBytes(StandardCharsets.UTF_8))), packs.getApplied());
        assertInstanceOf(MapTransitionScreen.class, minecraft.screen);
        // The reload is done at once, but the transition screen stays drawn over it for ten frames.
        for (int i = 0; i < 9; i++) minecraft.renderFrame(DeltaTracker.ZERO);
        // After nine frames the loading overlay is still drawn, and the tenth frame removes it.
        assertInstanceOf(LoadingOverlay.class, minecraft.getOverlay());
        minecraft.renderFrame(DeltaTracker.ZERO);
        assertNull(minecraft.getOverlay());

        // Waits a quarter second of real time before the tick that closes the screen and tells the
        // server loading is finished.
        Thread.sleep(250);
        minecraft.tick();
        assertNull(minecraft.screen);
        assertEquals(1, server.received(C2SFinishedMapLoadingPayload.class).size());

        // A transition to the lobby with no pack removes the applied pack.
        server.send(new S2CMapTransitionStartPayload(Minigame.LOBBY, Minimega.id("lobby"), Optional.empty(), true));
        assertEquals(List.of(), packs.getApplied());
    }

    @Test
    void glideDeathScreenSaysYouCrashedAndRespawnsByItself() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        enter(Minigame.GLIDE, Minimega.openMap(TestMod.server(), CAVERN, GLIDE), GLIDE);

        // In Glide the death screen is titled You Crashed and has no renderables, so no buttons
        // are shown.
        minecraft.setScreen(new DeathScreen(null, false));
        assertEquals("You Crashed", minecraft.screen.getTitle().getString());
        assertTrue(((ScreenAccessor) minecraft.screen).getRenderables().isEmpty());
        for (int i = 0; i < 20; i++) minecraft.tick();
        // Within 20 ticks the client sends one respawn command by itself, and that is the only
        // packet the server end records.
        assertEquals(List.of(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN)), server.packets());
    }

    @Test
    void holdingTheInventoryKeyInGlideLooksBehind() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        enter(Minigame.GLIDE, Minimega.openMap(TestMod.server(), CAVERN, GLIDE), GLIDE);

        // Holding the inventory key in Glide switches to the front-facing third-person camera, and
        // releasing it returns to first person.
        minecraft.options.keyInventory.setDown(true);
        minecraft.tick();
        assertEquals(CameraType.THIRD_PERSON_FRONT, minecraft.options.getCameraType());
        minecraft.options.keyInventory.setDown(false);
        minecraft.tick();
        assertEquals(CameraType.FIRST_PERSON, minecraft.options.getCameraType());
    }

    @Test
    void titleScreenGetsAMinigamesButtonBehindTheOnlineWarning() {
        Minecraft minecraft = TestClient.init();
        minecraft.setScreen(new TitleScreen());
        // Finds the button by its translation key, since other title screen buttons share its
        // type.
        Button minigames = (Button) minecraft.screen.widgets().stream().filter(widget -> widget.getMessage().getContents() instanceof TranslatableContents contents && contents.getKey().equals("minimega.menu.minigames")).findFirst().orElseThrow();
        // The Minigames button is 98 wide.
        assertEquals(98, minigames.getWidth());

        // Pressing the button first shows the online safety warning, and proceeding from it opens
        // the minigames landing screen.
        minigames.onPress();
        SafetyScreen warning = assertInstanceOf(SafetyScreen.class, minecraft.screen);
        warning.proceed();
        assertInstanceOf(MinigamesLandingScreen.class, minecraft.screen);
    }

    @Test
    void glideHasNoClouds() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        // Outside Glide the client keeps its FANCY cloud setting, and entering Glide turns clouds
        // off.
        assertEquals(CloudStatus.FANCY, minecraft.options.getCloudsType());
        enter(Minigame.GLIDE, Minimega.openMap(TestMod.server(), CAVERN, GLIDE), GLIDE);
        assertEquals(CloudStatus.OFF, minecraft.options.getCloudsType());
    }

    @Test
    void scoreRingsAreMeshedAsRingBlocksWhileTheWorldKeepsItsBlocks() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        // cavern.grf, played for score: a small ring at 0 66 14 and a large one at 0 66 30, both
        // across Z.
        LevelChunk small = new LevelChunk(minecraft.level, new ChunkPos(0, 0));
        // z 30 lies in chunk row 1 (30 >> 4 = 1), and z 14 lies in chunk row 0.
        LevelChunk large = new LevelChunk(minecraft.level, new ChunkPos(0, 1));
        // Rim blocks chosen off the ring centres: one across and two up from 0 66 14, and four up
        // from 0 66 30.
        BlockPos smallRim = new BlockPos(1, 68, 14);
        BlockPos largeRim = new BlockPos(0, 70, 30);
        // y 66 is in section 4 (66 >> 4), the index into the chunk's sections subtracts the lowest
        // section, and 68 and 70 fall in the same section (64 to 79).
        int section = (66 >> 4) - small.getMinSectionY();
        // Before Glide score attack the meshing copy shows the chunk's own air.
        assertEquals(Blocks.AIR.defaultBlockState(), new SectionCopy(small, section).getBlockState(smallRim));

        MinigameData scoreAttack = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.SCORE_ATTACK, false), false, false);
        enter(Minigame.GLIDE, Minimega.openMap(TestMod.server(), CAVERN, scoreAttack), scoreAttack);
        // In score attack the meshing copy shows a diamond ring block on the small ring's rim and
        // an emerald one on the large ring's rim.
        assertEquals(ModBlocks.DIAMOND_RING_BLOCK.defaultBlockState(), new SectionCopy(small, section).getBlockState(smallRim));
        assertEquals(ModBlocks.EMERALD_RING_BLOCK.defaultBlockState(), new SectionCopy(large, section).getBlockState(largeRim));
        // The ring's middle and a block off its plane keep what the chunk holds.
        assertEquals(Blocks.AIR.defaultBlockState(), new SectionCopy(small, section).getBlockState(new BlockPos(0, 66, 14)));
        // One block off the ring's plane, at z 15, stays air.
        assertEquals(Blocks.AIR.defaultBlockState(), new SectionCopy(small, section).getBlockState(new BlockPos(1, 68, 15)));
        // The chunk itself still holds air at the rim; only the copy made for meshing shows the
        // ring.
        assertEquals(Blocks.AIR.defaultBlockState(), small.getBlockState(smallRim));
    }

    @Test
    void musicFollowsMinigameStageAndTheme() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        // Outside a minigame the normal game music plays.
        assertEquals(new MusicInfo(Musics.GAME), minecraft.getSituationalMusic());

        GlideMinigameController glide = enter(Minigame.GLIDE, Minimega.openMap(TestMod.server(), CAVERN, GLIDE), GLIDE);
        // The cavern map has theme 4, which plays the vanilla-style Glide track.
        assertEquals(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F), minecraft.getSituationalMusic());
        // Before the main game starts, Sweet Silence plays at volume 0, and the main game stage
        // switches to the vanilla-style Glide track.
        glide.setStage(GlideMinigameController.MAINGAME);
        assertEquals(new MusicInfo(ModSounds.GLIDE_VANILLA_MUSIC), minecraft.getSituationalMusic());

        // Changing theme to 12 through an NBT round trip switches the music to the canyon track.
        CompoundTag canyon = new CompoundTag();
        glide.writeNbt(canyon);
        canyon.putInt("theme", 12);
        glide.readNbt(canyon);
        assertEquals(new MusicInfo(ModSounds.GLIDE_CANYON_MUSIC), minecraft.getSituationalMusic());

        glide.setStage(GlideMinigameController.FINISHED);
        ((EntityExtension) minecraft.player).mm$finishedMap(true);
        // Once the stage is FINISHED and the player has finished the map, the canyon track plays
        // at volume 0.
        assertEquals(new MusicInfo(ModSounds.GLIDE_CANYON_MUSIC, 0.0F), minecraft.getSituationalMusic());

        // Theme 1 has no Glide track of its own, so normal game music plays.
        canyon.putInt("theme", 1);
        glide.readNbt(canyon);
        assertEquals(new MusicInfo(Musics.GAME), minecraft.getSituationalMusic());
    }

    private static int field(AbstractContainerScreen<?> screen, String name) throws ReflectiveOperationException {
        // Reads an int field that AbstractContainerScreen declares privately, such as leftPos or
        // topPos, by reflection.
        Field field = AbstractContainerScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(screen);
    }

    /** Draws the inventory: the y the first hotbar slot's item is drawn at, and whether the mouse is over that slot at that y. */
    private static List<Object> drawHotbar(InventoryScreen screen, int drawnY) throws ReflectiveOperationException {
        List<Object> drawn = new ArrayList<>();
        // The slot holding inventory slot 0, the first hotbar slot, where the sword is placed.
        Slot hotbar = screen.getMenu().slots.stream().filter(slot -> slot.container instanceof Inventory && slot.getContainerSlot() == 0).findFirst().orElseThrow();
        // The overridden item method records the y of each drawn item, so the list holds where the
        // sword was drawn.
        screen.extractRenderState(new GuiGraphicsExtractor(screen.width, screen.height) {
            @Override
            public void item(ItemStack stack, int x, int y) {
                drawn.add(y);
            }
        }, 0, 0, 0);
        // Asks isHovering about the slot's centre, eight pixels in from its corner, at the given y
        // rather than the slot's own y. This checks that hit testing agrees with where the item is
        // drawn.
        Method hovering = AbstractContainerScreen.class.getDeclaredMethod("isHovering", Slot.class, double.class, double.class);
        hovering.setAccessible(true);
        drawn.add(hovering.invoke(screen, hotbar, field(screen, "leftPos") + hotbar.x + 8.0, field(screen, "topPos") + drawnY + 8.0));
        return drawn;
    }

    @Test
    void smallInventoryDrawsTheHotbarInPlaceOfTheHiddenRowsOnARecentredPanel() throws ReflectiveOperationException {
        TestClient.connect().play();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD, 1));
        minecraft.setScreen(new InventoryScreen(minecraft.player));
        InventoryScreen screen = (InventoryScreen) minecraft.screen;
        // The panel's top before Glide, to measure the shift against.
        int top = field(screen, "topPos");
        // Normally the hotbar is drawn at y 142 and the mouse over that spot hovers the slot.
        assertEquals(List.of(142, true), drawHotbar(screen, 142));

        enter(Minigame.GLIDE, Minimega.openMap(TestMod.server(), CAVERN, GLIDE), GLIDE);
        minecraft.setScreen(new InventoryScreen(minecraft.player));
        screen = (InventoryScreen) minecraft.screen;
        // In Glide the panel moves down 29, half of the 58 pixels of hidden rows, which keeps it
        // centred.
        assertEquals(top + 29, field(screen, "topPos"));
        // The hotbar is now drawn at 142 - 58 = 84, hovering there hits the slot, and the old y
        // 142 no longer does.
        assertEquals(List.of(142 - 58, true), drawHotbar(screen, 142 - 58));
        assertEquals(List.of(142 - 58, false), drawHotbar(screen, 142));
    }
}
