/*
 * Walks Legacy4J's console-style screens and key bindings through the mod's compatibility layer.
 * It covers the menu flow from the title screen to a created Glide or Fistfight game, and
 * title-screen leaderboards filled from a local matchmaking service. It also covers lobby and race
 * key hints, top messages, the shortened inventory, battle chests and death screens. Menu tests
 * drive screens through click, which renders a frame first so labels and positions are current.
 * In-game tests connect a client and copy a server controller's state into the client level
 * through enter. Widgets are found by translation key with key, and untranslated walks text trees
 * for mod keys that lack a translation.
 */
package dev.jab125.minimega.mod.compat.legacy4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.TestClient;
import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.bar.FourJBar;
import dev.jab125.minimega.mod.client.gui.widget.leaderboard.RoundResultsList;
import dev.jab125.minimega.mod.client.p2p.matchmaking.MatchmakingClient;
import dev.jab125.minimega.mod.client.extension.MinecraftExtension;
import dev.jab125.minimega.mod.compat.legacy4j.client.Legacy4JCompatClient;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyDataScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyGlideScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyMapSelectionScreen;
import dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen.LegacyMinigamesScreen;
import dev.jab125.minimega.mod.client.gui.screen.leaderboard.LeaderboardScreen;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.networking.payload.C2SRestartPayload;
import dev.jab125.minimega.mod.networking.payload.C2STakeAllPayload;
import dev.jab125.minimega.mod.networking.payload.S2CDisplayTextPayload;
import dev.jab125.minimega.mod.networking.payload.S2CStatusPayload;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.SubmitGlideMatchObj;
import dev.jab125.minimega.mod.party.GlideSlotMetadata;
import dev.jab125.minimega.mod.party.GlideSlotsMetadata;
import dev.jab125.minimega.mod.party.PlayerSlotObj;
import dev.jab125.minimega.mod.party.ReducedCheckpoint;
import dev.jab125.minimega.mod.mixin.client.ScreenAccessor;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.NewScreenData;
import dev.jab125.minimega.mod.util.ServiceSettings;
import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.minigamedata.NoConfig;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.fabricmc.fabric.impl.resource.pack.ModPackResourcesUtil;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.WorldLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;

import org.junit.jupiter.api.Test;

import standin.matchmaking.MatchmakingService;

import wily.factoryapi.base.client.UIDefinitionManager;
import wily.legacy.Legacy4JClient;
import wily.legacy.client.screen.ControlTooltip;
import wily.legacy.client.screen.HowToPlayScreen;
import wily.legacy.client.screen.LeaderboardsScreen;
import wily.legacy.client.screen.LegacySliderButton;
import wily.legacy.network.TopMessage;


/** Runs in its own JVM, whose loader is told Legacy4J is there (fabric.addMods, in the pom). */
class Legacy4JTest {
    /**
     * The Glide map most tests open. cavern_small and bedrock_box are named inline where Battle
     * and Fistfight need them.
     */
    private static final Identifier CAVERN = Minimega.id("cavern");

    /** The client's level takes the state of a level the server opened, as the server sends it. */
    private static void enter(Minigame<?> minigame, Identifier map, MinigameData data) {
        // The map is opened on the test server first, and the controller it returns is what the
        // other overload copies from.
        enter(minigame, Minimega.openMap(TestMod.server(), map, data), data);
    }

    private static void enter(Minigame<?> minigame, AbstractMinigameController<?> onServer, MinigameData data) {
        // Sets up the client level's controller with the server's minigame, data, rules and
        // cosmetic. The NBT round trip below then carries the rest of the server controller's
        // state. A client level must exist, so callers connect first.
        AbstractMinigameController<?> controller = MinigamesController.getMinigameController(Minecraft.getInstance().level).setup(minigame, data, onServer.getGameRules(), onServer.getCosmeticId());
        CompoundTag tag = new CompoundTag();
        onServer.writeNbt(tag);
        controller.readNbt(tag);
    }

    /** The panel's height, which the small inventory shortens. */
    private static int imageHeight(Screen screen) {
        try {
            // The field is read by reflection on AbstractContainerScreen. A missing or unreadable
            // field fails the test as an AssertionError instead of a checked exception.
            Field field = AbstractContainerScreen.class.getDeclaredField("imageHeight");
            field.setAccessible(true);
            return field.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String key(AbstractWidget widget) {
        // Translatable messages are named by key and others by their text, so a literal label such
        // as Leaderboards matches by its words.
        return widget.getMessage().getContents() instanceof TranslatableContents contents ? contents.getKey() : widget.getMessage().getString();
    }

    /** The mod's translation keys in the text that have no translation. */
    private static Stream<String> untranslated(Component text) {
        // A translatable node yields its own key only when the key starts with minimega. and I18n
        // has no entry. It then searches each Component argument the same way, while
        // non-translatable nodes add nothing themselves. For example, an untranslated
        // minimega.solo with a literal sibling yields just minimega.solo.
        Stream<String> own = text.getContents() instanceof TranslatableContents contents
                ? Stream.concat(Stream.of(contents.getKey()).filter(key -> key.startsWith("minimega.") && !I18n.exists(key)), Arrays.stream(contents.getArgs()).filter(Component.class::isInstance).flatMap(arg -> untranslated((Component) arg)))
                : Stream.empty();
        // Siblings are searched in every case, so a missing key inside appended text is still
        // found.
        return Stream.concat(own, text.getSiblings().stream().flatMap(Legacy4JTest::untranslated));
    }

    /** Draws a frame, then clicks the middle of the widget. */
    private static void click(Minecraft minecraft, AbstractWidget widget) {
        Screen screen = minecraft.screen;
        // Rendering first lays the widget out, with the mouse at 0,0 and a partial tick of 0.
        screen.renderWithTooltip(new GuiGraphicsExtractor(screen.width, screen.height), 0, 0, 0);
        // Clicks the widget's centre with button 0 and modifiers 0. A widget at x 10 and 100 wide
        // is clicked at x 60.
        screen.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
    }

    /** Draws a frame, so labels show the screen's state, then clicks the widget with that key. */
    private static AbstractWidget click(Minecraft minecraft, String key) {
        minecraft.screen.renderWithTooltip(new GuiGraphicsExtractor(minecraft.screen.width, minecraft.screen.height), 0, 0, 0);
        // Takes the first widget whose key matches. If none does, the test fails with the key and
        // the screen in the message.
        AbstractWidget widget = minecraft.screen.widgets().stream().filter(w -> key(w).equals(key)).findFirst().orElseThrow(() -> new AssertionError("no " + key + " on " + minecraft.screen));
        // The widget overload renders again before clicking, and the widget is returned so callers
        // can read its value afterwards.
        click(minecraft, widget);
        return widget;
    }

    @Test
    void aNewUserCreatesAGlideLobbyThroughLegacy4JsScreensAndReadiesWithTheInventoryKey() throws Exception {
        // The launch arguments give the name Alex and Alex's uuid without dashes, so the player
        // can be found by that name on the server created later. They are cleared at the end of
        // the test.
        FabricLoader.getInstance().setLaunchArguments("--username", "Alex", "--uuid", TestMod.uuid("Alex").toString().replace("-", ""));
        Minecraft minecraft = TestClient.init();
        minecraft.setScreen(new TitleScreen());

        click(minecraft, "minimega.menu.minigames");
        assertInstanceOf(LegacyMinigamesScreen.class, minecraft.screen);
        // The Legacy4J UI definition named legacy_minigames_screen resolves to the same class that
        // is now open.
        assertEquals(LegacyMinigamesScreen.class, UIDefinitionManager.NAMED_UI_TARGETS.get(Minimega.id("legacy_minigames_screen")));
        click(minecraft, "minimega.glide");
        LegacyGlideScreen options = assertInstanceOf(LegacyGlideScreen.class, minecraft.screen);
        // No label on the Glide options screen holds a mod key that has no translation.
        assertEquals(List.of(), options.widgets().stream().flatMap(widget -> untranslated(widget.getMessage())).toList());
        click(minecraft, "minimega.solo");
        // After solo is toggled, the widgets at index 6 and 7 are used as the game-type and
        // game-size sliders.
        LegacySliderButton<?> gameType = (LegacySliderButton<?>) options.widgets().get(6);
        click(minecraft, gameType);
        // One click on the type slider leaves it at SCORE_ATTACK. The size slider is clicked once,
        // and its value is read back later instead of being fixed here.
        assertEquals(GlideGameType.SCORE_ATTACK, gameType.getObjectValue());
        LegacySliderButton<?> gameSize = (LegacySliderButton<?>) options.widgets().get(7);
        click(minecraft, gameSize);

        click(minecraft, "minimega.selectMaps");
        LegacyMapSelectionScreen maps = assertInstanceOf(LegacyMapSelectionScreen.class, minecraft.screen);
        // The map screen opens with every offered map ticked, which is only CAVERN.
        assertEquals(List.of(CAVERN), maps.getSelectedMaps(), "temple is not offered");
        click(minecraft, "minimega.deselectAll");
        maps.onClose();
        // With no map ticked, onClose leaves the map screen open. After cavern is ticked again it
        // returns to the options screen.
        assertSame(maps, minecraft.screen, "leaving is refused with no map chosen");
        click(minecraft, "minimega.map.glide.cavern");
        maps.onClose();
        assertSame(options, minecraft.screen);

        click(minecraft, "minimega.createGame");
        // Creating the game and ticking once puts Alex in a lobby on the singleplayer server.
        minecraft.tick();
        ServerLevel lobby = TestMod.player(minecraft.getSingleplayerServer(), "Alex").level();
        MinigamesController controller = MinigamesController.getMinigameController(lobby);
        assertTrue(controller.isLobby());
        // The lobby's data must carry every choice made above: CAVERN, Glide, the slider's size,
        // score attack with the solo flag true, and the two trailing flags false.
        assertEquals(new MinigameData(List.of(CAVERN), Minigame.GLIDE, gameSize.<Integer>getObjectValue(), new GlideConfig(GlideGameType.SCORE_ATTACK, true), false, false), controller.getMinigameData());

        minecraft.tick();
        // After one more tick, the inventory key held across a tick marks the client ready instead
        // of opening the inventory.
        minecraft.options.keyInventory.setDown(true);
        minecraft.tick();
        minecraft.options.keyInventory.setDown(false);
        assertTrue(((MinecraftExtension) minecraft).mm$isReady());
        assertEquals(Set.of(), TestClient.missingArt());
        FabricLoader.getInstance().setLaunchArguments();
    }

    @Test
    void legacy4JsHostOptionsCreateWithTheMapsTicked() throws Exception {
        Minecraft minecraft = TestClient.init();
        // The Fistfight screen data comes from a resource manager built over the modded pack
        // repository with the default data configuration. getOrThrow fails the test on an error
        // result.
        NewScreenData data = NewScreenData.getScreenData(Minigame.FISTFIGHT, new WorldLoader.PackConfig(ModPackResourcesUtil.createModdedRepository(), WorldDataConfiguration.DEFAULT, false, true).createResourceManager().getSecond()).getOrThrow();
        List<MinigameData> created = new ArrayList<>();
        // No parent, and a creation callback that only records the data, so no server is started.
        LegacyDataScreen options = new LegacyDataScreen(null, data, Minigame.FISTFIGHT, (client, minigameData, parent) -> created.add(minigameData));
        minecraft.setScreen(options);
        // The button labelled noMapsSelected creates nothing when clicked.
        click(minecraft, "minimega.noMapsSelected");
        assertEquals(List.of(), created);

        click(minecraft, "minimega.option.selectMaps");
        LegacyMapSelectionScreen maps = assertInstanceOf(LegacyMapSelectionScreen.class, minecraft.screen);
        // After bedrock_box is ticked, closing the map screen returns to the same options screen.
        click(minecraft, "minimega.map.fistfight.bedrock_box");
        maps.onClose();
        assertSame(options, minecraft.screen);
        click(minecraft, "minimega.createGame");
        // Create hands exactly one MinigameData to the callback, holding only bedrock_box and
        // FISTFIGHT.
        assertEquals(1, created.size());
        assertEquals(List.of(Minimega.id("bedrock_box")), created.getFirst().selectedMaps());
        assertEquals(Minigame.FISTFIGHT, created.getFirst().minigame());
        assertEquals(Set.of(), TestClient.missingArt());
    }

    @Test
    void legacyTitleScreenListsMinigamesAfterPlayGameInsteadOfItsLeaderboards() {
        Minecraft minecraft = TestClient.init();
        minecraft.setScreen(new TitleScreen());
        // The mod's entry is second, right after Play Game. The leaderboards button has a literal
        // label, so it is matched by its text.
        assertEquals(List.of("legacy.menu.play_game", "minimega.menu.minigames", "Leaderboards", "options.title"), minecraft.screen.widgets().stream().map(Legacy4JTest::key).toList());

        ((Button) minecraft.screen.widgets().get(1)).onPress();
        assertInstanceOf(LegacyMinigamesScreen.class, minecraft.screen);
    }

    @Test
    void theTitleScreensLeaderboardsListTheDataPacksGlideMapsWithResultsFromMatchmaking() throws Exception {
        Minecraft minecraft = TestClient.init();
        // The static matchmaking client is kept here and put back in finally, since the test
        // replaces it.
        MatchmakingClient client = MinimegaClient.matchmakingClient;
        try (MatchmakingService service = new MatchmakingService(0, Duration.ofHours(1), 0)) {
            System.setProperty(ServiceSettings.MATCHMAKING, service.uri().toString());
            FabricLoader.getInstance().setLaunchArguments("--username", "Alex", "--uuid", TestMod.uuid("Alex").toString().replace("-", ""));
            // The property and launch identity are set before create, so the new client talks to
            // the local service as Alex.
            MinimegaClient.matchmakingClient = MatchmakingClient.create();
            // Uploads one Glide result for Alex on CAVERN, with a time of 62 seconds. getOrThrow
            // fails the test if the upload is refused.
            MinimegaClient.matchmakingClient.uploadMatchResult(new SubmitGlideMatchObj(CAVERN, Duration.ofSeconds(62), Optional.empty(), false)).getOrThrow();
            TestClient.connect();
            minecraft.setScreen(new TitleScreen());

            click(minecraft, "Leaderboards");
            LeaderboardScreen leaderboard = assertInstanceOf(LeaderboardScreen.class, minecraft.screen);
            List<String> names = List.of();
            // The list fills in later, so the loop ticks and polls up to 100 times, 20 ms apart
            // (about 2 seconds), until the first RoundResultsList has entries. If none appears,
            // names stays empty.
            for (int i = 0; i < 100 && names.isEmpty(); i++) {
                Thread.sleep(20);
                minecraft.tick();
                names = leaderboard.widgets().stream().filter(RoundResultsList.class::isInstance).map(RoundResultsList.class::cast).findFirst().map(list -> list.children().stream().map(entry -> entry.tracker().name()).toList()).orElse(List.of());
            }
            assertEquals(List.of("Alex"), names);
        } finally {
            // Restores the client, the property and the launch arguments, and clears the
            // leaderboard cache so later tests fetch it afresh.
            MinimegaClient.matchmakingClient = client;
            System.clearProperty(ServiceSettings.MATCHMAKING);
            FabricLoader.getInstance().setLaunchArguments();
            LeaderboardScreen.CACHE.clear();
        }
    }

    /** The key hints a frame shows: those with both an icon and a text. */
    private static List<String> hints() {
        // Renders one full frame, then keeps Legacy4J's GUI tooltips in list order and names each
        // by key or literal text. The tests compare that order exactly.
        Minecraft.getInstance().renderFrame(DeltaTracker.ZERO);
        return ControlTooltip.GUI.tooltips.stream().filter(tooltip -> tooltip.icon().get() != null && tooltip.action().get() != null)
                .map(tooltip -> tooltip.action().get().getContents() instanceof TranslatableContents contents ? contents.getKey() : tooltip.action().get().getString()).toList();
    }

    @Test
    void inTheLobbyTheInventoryKeyTogglesReady() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        MinigameData glide = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);
        enter(Minigame.LOBBY, MinigamesController.getMinigameController(Minimega.createLobbyWithMinigame(TestMod.server(), glide)).getController(Minigame.LOBBY), glide);

        // In the lobby, Legacy4J's three hints come before Ready and vote, and the compat client's
        // current list is its own tooltips list.
        assertEquals(List.of("key.inventory", "legacy.key.crafting", "container.inventory", "Ready", "minimega.vote"), hints());
        assertEquals(Legacy4JCompatClient.tooltips, Legacy4JCompatClient.current);
        // A press released before the tick still toggles ready, so the hint reads Not Ready.
        minecraft.options.keyInventory.setDown(true);
        minecraft.options.keyInventory.setDown(false);
        minecraft.tick();
        assertEquals(List.of("key.inventory", "legacy.key.crafting", "container.inventory", "Not Ready", "minimega.vote"), hints());
        // Held across the next tick, the key toggles again. Two payloads, true then false, are
        // sent in that order, and no inventory screen opens.
        minecraft.options.keyInventory.setDown(true);
        minecraft.tick();
        assertEquals(List.of(true, false), server.received(C2SReadyPayload.class).stream().map(C2SReadyPayload::ready).toList());
        assertNull(minecraft.screen);
    }

    @Test
    void craftingKeyOpensTheInventoryInTheLobbyAndRestartsTheSectionInGlideAndTheDropKeyTheRaceInSoloGlide() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        MinigameData glide = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);
        enter(Minigame.LOBBY, MinigamesController.getMinigameController(Minimega.createLobbyWithMinigame(TestMod.server(), glide)).getController(Minigame.LOBBY), glide);

        // In the lobby the crafting key, pressed and released before the tick, opens the player's
        // inventory.
        Legacy4JClient.keyCrafting.setDown(true);
        Legacy4JClient.keyCrafting.setDown(false);
        minecraft.tick();
        assertInstanceOf(InventoryScreen.class, minecraft.screen);

        minecraft.setScreen(null);
        enter(Minigame.GLIDE, CAVERN, glide);
        // In non-solo Glide, with both crafting and drop held, only the section restart is sent:
        // one payload with false. No screen opens.
        Legacy4JClient.keyCrafting.setDown(true);
        minecraft.options.keyDrop.setDown(true);
        minecraft.tick();
        assertEquals(List.of(new C2SRestartPayload(false)), server.received(C2SRestartPayload.class));
        assertNull(minecraft.screen);
        Legacy4JClient.keyCrafting.setDown(false);
        minecraft.options.keyDrop.setDown(false);

        MinigameData solo = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, true), false, false);
        enter(Minigame.GLIDE, CAVERN, solo);
        // In solo Glide the drop key alone adds a restart payload with true. received lists both
        // payloads sent so far, in order.
        minecraft.options.keyDrop.setDown(true);
        minecraft.tick();
        assertEquals(List.of(new C2SRestartPayload(false), new C2SRestartPayload(true)), server.received(C2SRestartPayload.class));
        minecraft.options.keyDrop.setDown(false);
    }

    @Test
    void legacy4JsLeaderboardsAreMinimegasInAGlideLobby() {
        TestClient.connect().play();
        // Outside a minigame the factory gives Legacy4J's own leaderboards screen. In a Glide
        // lobby it gives the mod's LeaderboardScreen.
        assertInstanceOf(LeaderboardsScreen.class, LeaderboardsScreen.getActualLeaderboardsScreenInstance(null));
        MinigameData glide = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);
        enter(Minigame.LOBBY, MinigamesController.getMinigameController(Minimega.createLobbyWithMinigame(TestMod.server(), glide)).getController(Minigame.LOBBY), glide);
        assertInstanceOf(LeaderboardScreen.class, LeaderboardsScreen.getActualLeaderboardsScreenInstance(null));
    }

    @Test
    void inTheLobbyTheDropKeyOpensLegacy4JsVotingScreen() {
        MinecraftServer server = TestMod.server();
        MinigameData glide = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);
        // The player joins straight into the lobby level built for Glide, without enter.
        TestClient.join(server, Minimega.createLobbyWithMinigame(server, glide));
        Minecraft minecraft = Minecraft.getInstance();

        // Drop is held over two ticks before it is released, and the vote screen is open after
        // them.
        minecraft.options.keyDrop.setDown(true);
        minecraft.tick();
        minecraft.tick();
        minecraft.options.keyDrop.setDown(false);
        LegacyMapSelectionScreen screen = assertInstanceOf(LegacyMapSelectionScreen.class, minecraft.screen);
        // The first widget is the cavern entry. A click one pixel inside its top-left corner
        // records CAVERN as the client's vote.
        AbstractWidget cavern = screen.widgets().getFirst();
        assertEquals("minimega.map.glide.cavern", key(cavern));
        screen.mouseClicked(new MouseButtonEvent(cavern.getX() + 1, cavern.getY() + 1, new MouseButtonInfo(0, 0)), false);
        assertEquals(CAVERN, ((MinecraftExtension) minecraft).mm$vote().get());
    }

    @Test
    void statusAndDisplayTextsShowAsLegacy4JsSmallTopMessage() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();

        // A wrong-way status shows on Legacy4J's small top message, yellow and pulsing.
        server.send(new S2CStatusPayload(S2CStatusPayload.Status.WRONG_WAY, 0));
        assertEquals(Component.translatable("minimega.wrong_way").withStyle(ChatFormatting.YELLOW), TopMessage.small.message);
        assertTrue(TopMessage.small.pulse);
        // A plain display text replaces it without the pulse, and the action bar overlay stays
        // empty.
        server.send(new S2CDisplayTextPayload(Component.literal("Lap 2")));
        assertEquals(Component.literal("Lap 2"), TopMessage.small.message);
        assertFalse(TopMessage.small.pulse);
        assertNull(minecraft.gui.getOverlayMessage());
    }

    @Test
    void smallInventoryKeepsTheHotbarInPlaceOfTheHiddenRows() {
        TestClient.connect().play();
        Minecraft minecraft = Minecraft.getInstance();
        enter(Minigame.GLIDE, CAVERN, new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false));

        // The test opens the inventory while in Glide, where the small inventory applies.
        minecraft.setScreen(new InventoryScreen(minecraft.player));
        List<Slot> slots = ((InventoryScreen) minecraft.screen).getMenu().slots;
        Slot hotbar = slots.stream().filter(slot -> slot.container instanceof Inventory && slot.getContainerSlot() == 0).findFirst().orElseThrow();
        Slot row = slots.stream().filter(slot -> slot.container instanceof Inventory && slot.getContainerSlot() == 9).findFirst().orElseThrow();
        // Inventory slot 0 (the hotbar) sits at y 116, slot 9 of the hidden rows is moved to y
        // -9999, and the panel height is 217 less 70.
        assertEquals(116, hotbar.y);
        assertEquals(-9999, row.y);
        assertEquals(217 - 70, imageHeight(minecraft.screen));

        SimpleContainer chest = new SimpleContainer(27);
        minecraft.setScreen(new ContainerScreen(ChestMenu.threeRows(1, minecraft.player.getInventory(), chest), minecraft.player.getInventory(), Component.literal("Chest")));
        slots = ((ContainerScreen) minecraft.screen).getMenu().slots;
        // In a three-row chest the first chest slot is at y 26 and the panel height is 197 less
        // 70.
        assertEquals(26, slots.get(0).y);
        assertEquals(197 - 70, imageHeight(minecraft.screen));
        // Every player slot from 9 up is at y -9999, and the hotbar starts at 36 + 3 * 21 = 99.
        assertTrue(slots.stream().filter(slot -> slot.container instanceof Inventory && slot.getContainerSlot() >= 9).allMatch(slot -> slot.y == -9999));
        assertEquals(36 + 3 * 21, slots.stream().filter(slot -> slot.container instanceof Inventory && slot.getContainerSlot() == 0).findFirst().orElseThrow().y);
    }

    @Test
    void craftingKeyInABattleChestTakesAllInsteadOfClosingItAndTheHintsSaySo() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        // Key code 67 with a scancode and modifiers of 0, passed to keyPressed as the crafting key
        // press.
        KeyEvent crafting = new KeyEvent(67, 0, 0);
        ContainerScreen chest = new ContainerScreen(ChestMenu.threeRows(1, minecraft.player.getInventory(), new SimpleContainer(27)), minecraft.player.getInventory(), Component.literal("Chest"));

        minecraft.setScreen(chest);
        // Outside a battle the chest shows only the inventory hint, and the crafting key closes
        // it. With no screen open, the crafting hint then shows.
        assertEquals(List.of("key.inventory"), hints());
        assertTrue(chest.keyPressed(crafting));
        assertNull(minecraft.screen);
        assertEquals(List.of("key.inventory", "legacy.key.crafting"), hints());

        // The test enters Battle on cavern_small, where the screenless hints drop the crafting
        // hint.
        enter(Minigame.BATTLE, Minimega.id("cavern_small"), new MinigameData(List.of(CAVERN), Minigame.BATTLE, 8, new NoConfig(), false, false));
        assertEquals(List.of("key.inventory"), hints());
        minecraft.setScreen(chest);
        // In a battle the chest adds a take-all hint. The crafting key keeps the screen open and
        // sends one take-all payload.
        assertEquals(List.of("key.inventory", "legacy.menu.take_all"), hints());
        chest.keyPressed(crafting);
        assertEquals(chest, minecraft.screen);
        assertEquals(1, server.received(C2STakeAllPayload.class).size());
    }

    @Test
    void howToPlayHasGlideRightAfterTheHudSectionAfterAReload() {
        Minecraft minecraft = TestClient.init();
        // Resources are reloaded twice so that a repeat reload is covered too. The exact list
        // proves the Glide page sits right after Legacy4J's hud page and appears only once.
        minecraft.reloadResourcePacks();
        minecraft.reloadResourcePacks();

        List<Identifier> pages = HowToPlayScreen.Section.list.stream().map(HowToPlayScreen.Section::uiDefinitionLocation).toList();
        assertEquals(List.of(Identifier.parse("legacy:how_to_play/basics"), Identifier.parse("legacy:how_to_play/hud"), Minimega.id("how_to_play/glide"), Identifier.parse("legacy:how_to_play/inventory")), pages);
    }

    @Test
    void inGlideTheHotbarIsTheRaceBarAndItsHintsLookBehind() {
        TestClient.connect().play();
        MinigameData glide = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);
        enter(Minigame.GLIDE, CAVERN, glide);
        // The race bar's static state is filled with two checkpoints and one player slot, then
        // reset in finally so later tests start without it.
        FourJBar.metadata = new GlideSlotsMetadata(List.of(new ReducedCheckpoint(0, true), new ReducedCheckpoint(1, true)), 1, 3);
        FourJBar.payload = List.of(new PlayerSlotObj(0, true, true, true, new GlideSlotMetadata(1, 0.5, false, Optional.empty())));
        try {
            // With that data in the bar, the rendered hints include look behind.
            assertTrue(hints().contains("minimega.lookBehind"));
        } finally {
            FourJBar.metadata = null;
            FourJBar.payload = List.of();
        }
    }

    @Test
    void withLegacy4JTheGlideDeathScreenSaysYouCrashedAndRespawnsByItself() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        MinigameData glide = new MinigameData(List.of(CAVERN), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false);
        enter(Minigame.GLIDE, CAVERN, glide);

        // In Glide the death screen is titled You Crashed and has no renderables.
        minecraft.setScreen(new DeathScreen(null, false));
        assertEquals("You Crashed", minecraft.screen.getTitle().getString());
        assertTrue(((ScreenAccessor) minecraft.screen).getRenderables().isEmpty());
        // Within 20 ticks the screen sends one respawn request by itself, and that is the only
        // packet recorded.
        for (int i = 0; i < 20; i++) minecraft.tick();
        assertEquals(List.of(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN)), server.packets());
        minecraft.setScreen(null);
    }

    @Test
    void withLegacy4JTheFistfightDeathScreenLeavesOutTheTitleScreenButton() {
        TestClient.connect().play();
        Minecraft minecraft = Minecraft.getInstance();
        enter(Minigame.FISTFIGHT, Minimega.id("bedrock_box"), new MinigameData(List.of(Minimega.id("bedrock_box")), Minigame.FISTFIGHT, 8, new NoConfig(), false, false));

        minecraft.setScreen(new DeathScreen(null, false));
        // In Fistfight the death screen's only renderable is the respawn button.
        assertEquals(List.of("deathScreen.respawn"), ((ScreenAccessor) minecraft.screen).getRenderables().stream().map(r -> key((AbstractWidget) r)).toList());
        minecraft.setScreen(null);
    }
}
