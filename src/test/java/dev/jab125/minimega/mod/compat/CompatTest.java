/*
 * Drives the mod's compatibility hooks with several client libraries loaded together: Controlify
 * guides and bindings, Mod Menu, ServerReplay, Iris shader packs, World Host sharing and Moderner
 * Beta's level lookup. connectController makes one shared controller current once, and press feeds
 * bindings through that controller one tick at a time. Minigame tests connect a client, copy a
 * server-side controller's state into the client level through enter, then tick and check guides,
 * sent payloads, screens or the camera. singleplayerWorld builds integrated servers from the test
 * resources, so the hosting and level-lookup hooks can be compared with and without minigame data.
 */
package dev.jab125.minimega.mod.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.ModMenu;

import dev.isxander.controlify.Controlify;
import dev.isxander.controlify.api.bind.InputBindingSupplier;
import dev.isxander.controlify.bindings.ControlifyBindings;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.gui.guide.PrecomputedLines;
import dev.jab125.minimega.TestClient;
import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.ServerReplayMethods;
import dev.jab125.minimega.mod.client.RenderTypePicker;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.screen.join.FistfightScreen;
import dev.jab125.minimega.mod.client.screen.join.GlideScreen;
import dev.jab125.minimega.mod.compat.controlify.MinimegaDomains;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import io.github.gaming32.worldhost.WorldHost;

import java.nio.file.Path;
import java.util.List;

import me.senseiwells.replay.recorder.player.PlayerRecorders;

import mod.bespectacled.modernerbeta.world.ServerLevelHolder;

import net.irisshaders.iris.Iris;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.multiplayer.ClientLevel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs with Controlify, Mod Menu, Sodium, World Host, Moderner Beta, Iris and ServerReplay
 * reported loaded (a Surefire execution of its own adds their stand-ins with fabric.addMods).
 */
class CompatTest {
    /**
     * The one map both Glide tests use, and the only map in GLIDE's list.
     */
    private static final Identifier CAVERN = Minimega.id("cavern");
    /**
     * Shared Glide setup: CAVERN as the only map, time attack, the GlideConfig flag false (the
     * Legacy4J tests set it true for solo), and both trailing flags false.
     */
    private static final MinigameData GLIDE = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);
    /**
     * One controller for the whole class, so press changes held bindings on the same object
     * Controlify reads as current.
     */
    private static final ControllerEntity CONTROLLER = new ControllerEntity();

    @BeforeAll
    static void connectController() {
        // Runs once for the class: reloads resource packs, then makes CONTROLLER the current
        // controller, which every later test shares.
        Minecraft minecraft = TestClient.init();
        minecraft.reloadResourcePacks();
        Controlify.instance().setCurrentController(CONTROLLER);
    }

    /**
     * Sets up the client level's controller for the same minigame, data, rules and cosmetic as the
     * server controller, then copies the rest of the state through an NBT round trip. A client
     * level must already exist, so callers connect before calling it.
     */
    private static <T extends AbstractMinigameController<?>> void enter(Minigame<T> minigame, AbstractMinigameController<?> onServer, MinigameData data) {
        T controller = MinigamesController.getMinigameController(Minecraft.getInstance().level).setup(minigame, data, onServer.getGameRules(), onServer.getCosmeticId());
        CompoundTag tag = new CompoundTag();
        // The server controller writes the tag and the new client controller reads it, so the two
        // sides share no objects.
        onServer.writeNbt(tag);
        controller.readNbt(tag);
    }

    /** Presses the binding for a tick and lets it go the next. */
    private static void press(InputBindingSupplier binding) {
        CONTROLLER.setHeld(binding, true);
        // The binding is held for one tick and released for the next, so a following press starts
        // from a released binding and counts as a new press.
        Minecraft.getInstance().tick();
        CONTROLLER.setHeld(binding, false);
        Minecraft.getInstance().tick();
    }

    private static List<String> keys(PrecomputedLines lines) {
        // Each guide line is named by its translation key when its text is translatable and by its
        // plain string otherwise, so "Ready" and "minimega.vote" can sit in one expected list.
        return lines.lines().stream().map(line -> line.text().getContents() instanceof TranslatableContents contents ? contents.getKey() : line.text().getString()).toList();
    }

    @Test
    void lobbyGuideAndBindingsReadyAndVote() {
        // The returned server end records the payloads the client sends, which received reads back
        // by type.
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer minigameServer = TestMod.server();
        // Builds a lobby on the test server that leads into GLIDE and mirrors that lobby's
        // controller into the client level.
        enter(Minigame.LOBBY, MinigamesController.getMinigameController(Minimega.createLobbyWithMinigame(minigameServer, GLIDE)).getController(Minigame.LOBBY), GLIDE);

        // One tick before the guides are read, so the lobby's lines are in place for the first
        // check.
        minecraft.tick();
        // Controlify's own in-game lines come first on each side, then the lobby's.
        assertEquals(List.of("key.inventory"), keys(MinimegaDomains.IN_GAME_LOBBY.leftGuides()));
        assertEquals(List.of("Ready", "minimega.vote"), keys(MinimegaDomains.IN_GAME_LOBBY.rightGuides()));

        // Swap hands toggles ready: one press sends a single ready=true payload and turns the
        // right guide's Ready into Not Ready.
        press(ControlifyBindings.SWAP_HANDS);
        assertEquals(List.of(new C2SReadyPayload(true)), server.received(C2SReadyPayload.class));
        assertEquals(List.of("Not Ready", "minimega.vote"), keys(MinimegaDomains.IN_GAME_LOBBY.rightGuides()));

        // The drop binding opens the vote screen, titled by the vote key. It is closed afterwards
        // so later tests start with no screen.
        press(ControlifyBindings.DROP_INGAME);
        assertInstanceOf(SelectMapsScreen.class, minecraft.screen);
        assertEquals("minimega.vote", ((TranslatableContents) minecraft.screen.getTitle().getContents()).getKey());
        minecraft.setScreen(null);
    }

    @Test
    void glideGuideAndHoldingInventoryLooksBehind() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        // Opens CAVERN on the server for GLIDE and mirrors that controller into the client.
        enter(Minigame.GLIDE, Minimega.openMap(TestMod.server(), CAVERN, GLIDE), GLIDE);

        minecraft.tick();
        assertEquals(List.of("minimega.lookBehind"), keys(MinimegaDomains.IN_GAME_GLIDE.rightGuides()));
        // While the inventory binding is held the camera turns to third-person front. The test
        // checks for first person again only after two ticks with the binding released.
        CONTROLLER.setHeld(ControlifyBindings.INVENTORY, true);
        minecraft.tick();
        assertEquals(CameraType.THIRD_PERSON_FRONT, minecraft.options.getCameraType());
        CONTROLLER.setHeld(ControlifyBindings.INVENTORY, false);
        minecraft.tick();
        minecraft.tick();
        assertEquals(CameraType.FIRST_PERSON, minecraft.options.getCameraType());

        // With a controller in use, the keyboard's inventory key is left to Controlify.
        minecraft.options.keyInventory.setDown(true);
        minecraft.tick();
        assertEquals(CameraType.FIRST_PERSON, minecraft.options.getCameraType());
        minecraft.options.keyInventory.setDown(false);
    }

    @Test
    void screenProcessorsPressTheGlideAndFistfightButtons() {
        // No connection is needed here: the screens run with the client initialised and no level.
        Minecraft minecraft = TestClient.init();
        TitleScreen title = new TitleScreen();
        GlideScreen glide = new GlideScreen(title);
        minecraft.setScreen(glide);
        // Action 2 on the Glide screen opens map selection, and back returns to the same
        // TitleScreen object that was passed as the parent.
        press(ControlifyBindings.GUI_ABSTRACT_ACTION_2);
        assertInstanceOf(SelectMapsScreen.class, minecraft.screen);
        minecraft.setScreen(glide);
        press(ControlifyBindings.GUI_BACK);
        assertSame(title, minecraft.screen);

        minecraft.setScreen(new FistfightScreen(title));
        // The Fistfight screen sends the same binding to map selection.
        press(ControlifyBindings.GUI_ABSTRACT_ACTION_2);
        assertInstanceOf(SelectMapsScreen.class, minecraft.screen);
        minecraft.setScreen(null);
    }

    @Test
    void modMenuHasTheModWithoutAConfigScreen() {
        TestClient.init();
        // Mod Menu has the mod registered under its id, yet asking it for a config screen gives
        // null.
        assertTrue(ModMenu.configScreenFactories.containsKey("minimega"));
        assertNull(ModMenu.getConfigScreen("minimega", null));
    }

    @Test
    void serverReplayRecordsAPlayerOnce() {
        MinecraftServer server = TestMod.server();
        ServerPlayer player = TestClient.join(server, server.overworld());
        // startRecording returns true when it starts a recording and false the second time,
        // because the player already has one.
        assertTrue(ServerReplayMethods.startRecording.test(player));
        assertTrue(PlayerRecorders.has(player));
        assertFalse(ServerReplayMethods.startRecording.test(player));
    }

    @Test
    void thermalsAreDrawnForTheIrisPackInUse() {
        TestClient.init();
        Identifier texture = Minimega.id("textures/thermal.png");
        RenderTypePicker picker = new RenderTypePicker(texture);
        // With no pack loaded the picker gives the beacon beam type. The first named pack switches
        // it to the translucent emissive type, and the second to plain translucent, which the
        // picker also reports as drawn on both sides.
        assertEquals(RenderTypes.beaconBeam(texture, true), picker.type());
        Iris.loadShaderpack("ComplementaryReimagined_r5");
        assertEquals(RenderTypes.entityTranslucentEmissive(texture), picker.type());
        Iris.loadShaderpack("BSL_v8.2.09");
        assertEquals(RenderTypes.entityTranslucent(texture), picker.type());
        assertTrue(picker.shaderDrawsOnBothSides());
        // Passing null returns to the no-pack case, so later tests draw without a shader pack.
        Iris.loadShaderpack(null);
    }

    /** The owner's singleplayer world, a minigame world when it has the minigame's data. */
    private static IntegratedServer singleplayerWorld(MinigameData data) throws Exception {
        // The data pack is the directory that holds fabric.mod.json on the test classpath, and the
        // owner is built from TestClient.PROFILE's id and name, the same profile the client uses.
        IntegratedServer server = new IntegratedServer(new MultiPackResourceManager(PackType.SERVER_DATA, List.of(Path.of(CompatTest.class.getClassLoader().getResource("fabric.mod.json").toURI()).getParent())), new NameAndId(TestClient.PROFILE.id(), TestClient.PROFILE.name()));
        server.reloadResources();
        // Data is set only when given. Null leaves a plain world with no minigame data.
        if (data != null) ((MinecraftServerExtension) server).mm$setData(data);
        // Each call installs a new server as the client's singleplayer server.
        TestClient.init().setSingleplayerServer(server);
        return server;
    }

    @Test
    void worldHostSharesOnlyAWorldThatIsNoMinigameServer() throws Exception {
        // With share-on-load turned on, publishing depends only on the hook: a plain world is
        // published and one holding GLIDE data is not. The finally block turns the setting off
        // again for other tests.
        WorldHost.CONFIG.setShareWorldOnLoad(true);
        try {
            assertTrue(singleplayerWorld(null).isPublished());
            assertFalse(singleplayerWorld(GLIDE).isPublished());
        } finally {
            WorldHost.CONFIG.setShareWorldOnLoad(false);
        }
    }

    @Test
    void modernerBetaFindsThePlayersLevelOnAMinigameServer() throws Exception {
        IntegratedServer plain = singleplayerWorld(null);
        TestClient.join(plain, plain.overworld());
        // A new ClientLevel asks Moderner Beta for its server level. On a plain world that is the
        // overworld the player joined.
        assertSame(plain.overworld(), ((ServerLevelHolder) new ClientLevel(Minecraft.getInstance(), Level.OVERWORLD)).modernerbeta$getServerLevel());

        IntegratedServer minigames = singleplayerWorld(GLIDE);
        ServerLevel lobby = Minimega.createLobbyWithMinigame(minigames, GLIDE);
        TestClient.join(minigames, lobby);
        // On a minigame server the lookup returns the lobby level the player is in, even though
        // the client level is keyed as the overworld.
        assertSame(lobby, ((ServerLevelHolder) new ClientLevel(Minecraft.getInstance(), Level.OVERWORLD)).modernerbeta$getServerLevel());
    }
}
