/*
 * Drives the mod's client screens end to end: each test either walks a real chain of screens by
 * clicking widgets whose message text matches a translation key or label, or builds one screen
 * directly and checks its widgets and the server-side state that follows. The player's identity
 * comes from Fabric launch arguments that playAs sets and forgetThePlayer clears after every test,
 * so playAs has to run before TestClient.init or TestClient.another creates the client it names.
 * Payloads sent through a TestClient.ServerEnd act on the connected client's screens, and several
 * tests tick the client before checking what a payload changed.
 */
package dev.jab125.minimega.mod.client.gui;

import static dev.jab125.minimega.TestClient.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.TestClient;
import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.call.Error;
import dev.jab125.minimega.grf.newelements.mxml.gui.GameMode;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.overlay.MinigameShield;
import dev.jab125.minimega.mod.client.gui.screen.LinkScreen;
import dev.jab125.minimega.mod.client.gui.screen.leaderboard.LeaderboardScreen;
import dev.jab125.minimega.mod.client.gui.screen.leaderboard.RoundResultsScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.NewDataScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.Side;
import dev.jab125.minimega.mod.client.gui.widget.leaderboard.RoundResultsList;
import dev.jab125.minimega.mod.client.join.Joiner;
import dev.jab125.minimega.mod.client.screen.join.SelectMinigameScreen;
import dev.jab125.minimega.mod.client.screen.widget.MapSelectionList;
import dev.jab125.minimega.mod.client.screen.widget.MinigameSelectionList;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.networking.payload.C2SLinkPayload;
import dev.jab125.minimega.mod.networking.payload.S2CLinkPayload;
import dev.jab125.minimega.mod.networking.payload.S2CLinkScreenUpdatePayload;
import dev.jab125.minimega.mod.networking.payload.S2CPlayerPositionsPayload;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.GlideMatchRecordObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.c2s.FetchGlideMatchesObj;
import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.s2c.ReceivedGlideMatchesObj;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.NewScreenData;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.minigamedata.NoConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.attachment.v1.GlobalAttachmentsProvider;
import net.fabricmc.fabric.impl.resource.pack.ModPackResourcesUtil;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.WorldLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.WorldDataConfiguration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScreensTest {
    @AfterEach
    void forgetThePlayer() {
        // Calling with no arguments drops the username and uuid that playAs set, so a later test
        // that never calls playAs does not start as the previous test's player.
        FabricLoader.getInstance().setLaunchArguments();
    }

    /**
     * The uuid is TestMod.uuid(name) with its dashes removed, so the same name always gives the
     * same id that TestMod.player and the server side use to find the player.
     */
    private static void playAs(String name) {
        FabricLoader.getInstance().setLaunchArguments("--username", name, "--uuid", TestMod.uuid(name).toString().replace("-", ""));
    }

    @Test
    void aNewUserCreatesAGlideLobbyThroughTheScreensAndASecondPlayerJoinsIt() throws Exception {
        // playAs comes before TestClient.init so the client this test drives carries the name that
        // TestMod.player looks up later.
        playAs("Alex");
        Minecraft minecraft = TestClient.init();
        minecraft.setScreen(new TitleScreen());

        // The minigames menu button first opens a SafetyScreen, and it has to be proceeded past
        // before the landing screen shows; the cast throws if any other screen appears instead.
        click(minecraft, "minimega.menu.minigames");
        ((SafetyScreen) minecraft.screen).proceed();
        assertInstanceOf(MinigamesLandingScreen.class, minecraft.screen);
        click(minecraft, "Create");
        assertInstanceOf(SelectMinigameScreen.class, minecraft.screen);
        click(minecraft, "minimega.glide");
        NewDataScreen options = assertInstanceOf(NewDataScreen.class, minecraft.screen);

        // click returns the widget it pressed, so one click on the size button moves it from its
        // default of 8 (the size theHostOptionsCreate… gets when nothing is clicked) to 16.
        CycleButton<?> gameSize = (CycleButton<?>) click(minecraft, "minimega.option.gameSize");
        assertEquals(16, gameSize.getValue());
        // More options reveals the game type button and the solo checkbox; one click on game type
        // turns time attack into score attack, and one click on solo selects it, giving
        // GlideConfig(SCORE_ATTACK, true) below.
        click(minecraft, "minimega.option.moreOptions");
        click(minecraft, "minimega.option.gameType");
        Checkbox solo = (Checkbox) click(minecraft, "minimega.option.solo");
        assertTrue(solo.selected());
        // Back has to return to the same NewDataScreen instance, or the choices made so far would
        // be lost before Create is pressed.
        click(minecraft, "gui.back");
        assertSame(options, minecraft.screen);

        click(minecraft, "minimega.option.selectMaps");
        SelectMapsScreen maps = assertInstanceOf(SelectMapsScreen.class, minecraft.screen);
        // With every map deselected, Back stays on the map screen and puts the noMapsSelected
        // tooltip on itself instead of closing.
        click(minecraft, "minimega.deselectAll");
        click(minecraft, "gui.back");
        assertSame(maps, minecraft.screen, "Done is refused with no map chosen");
        assertEquals("minimega.noMapsSelected", ((TranslatableContents) widget(maps, "gui.back").getTooltip().message().getContents()).getKey());
        // The list's first row is expected to be cavern; the click lands one pixel inside its
        // content on the row's vertical middle, with button 0, which ticks that single map.
        MapSelectionList list = (MapSelectionList) maps.widgets().stream().filter(MapSelectionList.class::isInstance).findFirst().orElseThrow();
        MapSelectionList.Entry cavern = list.children().getFirst();
        assertEquals(Minimega.id("cavern"), cavern.getMapInfo().id());
        maps.mouseClicked(new MouseButtonEvent(cavern.getContentX() + 1, cavern.getY() + cavern.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
        click(minecraft, "gui.back");
        assertSame(options, minecraft.screen);

        click(minecraft, "minimega.createGame");
        // One client tick lets the integrated server handle the create request before the player's
        // level and its controller are read.
        minecraft.tick();
        IntegratedServer world = minecraft.getSingleplayerServer();
        ServerLevel lobby = TestMod.player(world, "Alex").level();
        MinigamesController controller = MinigamesController.getMinigameController(lobby);
        assertTrue(controller.isLobby());
        // Expected data: only cavern, Glide, 16 from the size click, score attack and solo from
        // the sub-options, and both trailing flags false because nothing turned them on.
        assertEquals(new MinigameData(List.of(Minimega.id("cavern")), Minigame.GLIDE, 16, new GlideConfig(GlideGameType.SCORE_ATTACK, true), false, false), controller.getMinigameData());
        assertFalse(world.isPublished(), "an offline game is not hosted");

        // With no matchmaking, Join finds no lobby and says so.
        playAs("Steve");
        // A second client is started under the new name; with no matchmaking service configured,
        // Join has no lobby to send it to.
        Minecraft steves = TestClient.another();
        steves.setScreen(new TitleScreen());
        click(steves, "minimega.menu.minigames");
        ((SafetyScreen) steves.screen).proceed();
        click(steves, "Join");
        click(steves, "minimega.glide");
        // An empty set means none of the screens opened so far drew an image whose texture was
        // missing.
        assertEquals(Set.of(), TestClient.missingArt());
        // The refusal appears as a DisconnectedScreen whose first widget carries the message, so
        // only the opening sentence is matched.
        assertTrue(assertInstanceOf(DisconnectedScreen.class, steves.screen).widgets().getFirst().getMessage().getString().startsWith("No suitable game can be found for you to join."));
        // No server address is left waiting for a later connect after the failed join.
        assertNull(MinimegaClient.toServeToServer);
    }

    @Test
    void aPlainLobbysPlayerRecreatesItForGlideWithTheMapsTheyTick() {
        MinecraftServer server = TestMod.server();
        Minecraft minecraft = TestClient.init();
        // The player joins a plain lobby of 8 with no maps, which the recreate command then
        // replaces with a Glide lobby.
        TestMod.join(server, "Alex", new CreateParty(new MinigameData(List.of(), Minigame.LOBBY, 8, new NoConfig(), false, true)));
        ServerLevel plain = TestMod.player(server, "Alex").level();

        // The recreate command, sent over the real connection, opens the host options on the
        // client for the named minigame.
        minecraft.getConnection().sendCommand("recreate glide");
        assertInstanceOf(NewDataScreen.class, minecraft.screen);
        click(minecraft, "minimega.option.selectMaps");
        SelectMapsScreen maps = assertInstanceOf(SelectMapsScreen.class, minecraft.screen);
        click(minecraft, "minimega.deselectAll");
        // The same toggle as in the first test: after Deselect all, clicking the first row leaves
        // only cavern selected.
        MapSelectionList.Entry cavern = ((MapSelectionList) maps.widgets().stream().filter(MapSelectionList.class::isInstance).findFirst().orElseThrow()).children().getFirst();
        maps.mouseClicked(new MouseButtonEvent(cavern.getContentX() + 1, cavern.getY() + cavern.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
        click(minecraft, "gui.back");
        click(minecraft, "minimega.createGame");

        // Creating closes the screen, and the player is moved into a new level, which
        // assertNotSame checks against the plain lobby's level.
        assertNull(minecraft.screen);
        ServerLevel glide = TestMod.player(server, "Alex").level();
        assertNotSame(plain, glide);
        MinigamesController controller = MinigamesController.getMinigameController(glide);
        assertTrue(controller.isLobby());
        assertEquals(Minigame.GLIDE, controller.getMinigameData().minigame());
        assertEquals(List.of(Minimega.id("cavern")), controller.getMinigameData().selectedMaps());

        // The chat size is taken before an unknown minigame name is sent; that command opens no
        // screen and adds exactly one chat line.
        List<Component> chat = minecraft.gui.getChat().getMessages();
        int said = chat.size();
        minecraft.getConnection().sendCommand("recreate nothing");
        assertNull(minecraft.screen);
        assertEquals(said + 1, chat.size());
    }

    @Test
    void theHostOptionsCreateWithTheDefaultOfAnOptionTurnedOff() throws Exception {
        Minecraft minecraft = TestClient.init();
        // Screen data is loaded from the modded resource packs the way the game loads them;
        // getOrThrow makes the test fail at once if loading returns an error.
        NewScreenData data = NewScreenData.getScreenData(Minigame.GLIDE, new WorldLoader.PackConfig(ModPackResourcesUtil.createModdedRepository(), WorldDataConfiguration.DEFAULT, false, true).createResourceManager().getSecond()).getOrThrow();
        List<MinigameData> created = new ArrayList<>();
        // The callback only records the data it is handed, so pressing Create builds no game and
        // the test can compare exactly what would have been created.
        minecraft.setScreen(new NewDataScreen(null, data, Minigame.GLIDE, (client, minigameData, parent) -> created.add(minigameData), Side.A));

        // Turning online on and ticking makes the screen enable the public checkbox, which one
        // click then selects.
        click(minecraft, "minimega.option.onlineGame");
        minecraft.screen.tick();
        Checkbox publicGame = (Checkbox) click(minecraft, "minimega.option.publicGame");
        assertTrue(publicGame.selected());
        // Turning online off and ticking again disables the public checkbox while its selection
        // stays.
        click(minecraft, "minimega.option.onlineGame");
        minecraft.screen.tick();
        assertFalse(publicGame.active);
        click(minecraft, "minimega.createGame");
        // The created data keeps the defaults — both Glide maps, size 8, time attack, not solo —
        // and both flags false, so the public choice left selected is not carried once online is
        // off.
        assertEquals(List.of(new MinigameData(List.of(Minimega.id("cavern"), Minimega.id("temple")), Minigame.GLIDE, 8, new GlideConfig(GlideGameType.TIME_ATTACK, false), false, false)), created);
    }

    @Test
    void mapSelectionListsOnlyTheMinigamesMaps() throws Exception {
        Minecraft minecraft = TestClient.init();
        NewScreenData data = NewScreenData.getScreenData(Minigame.FISTFIGHT, new WorldLoader.PackConfig(ModPackResourcesUtil.createModdedRepository(), WorldDataConfiguration.DEFAULT, false, true).createResourceManager().getSecond()).getOrThrow();
        // Fistfight's own screen data offers bedrock_box only.
        assertEquals(List.of(Minimega.id("bedrock_box")), data.mapInfos().orElseThrow().stream().map(MapInfo::id).toList());
        // The selected list has to be mutable, because the map screen removes the cavern id, which
        // belongs to Glide, from it; the assertion at the end checks that.
        ArrayList<Identifier> selected = new ArrayList<>(List.of(Minimega.id("cavern"), Minimega.id("bedrock_box")));
        List<MapInfo> offered = new ArrayList<>(data.mapInfos().orElseThrow());
        // A Glide map is added to the offered list so the screen has a row from the wrong minigame
        // to leave out.
        offered.add(new MapInfo(Minimega.id("cavern"), Minigame.GLIDE, "vanilla", Optional.empty()));
        NewDataScreen options = new NewDataScreen(null, data, Minigame.FISTFIGHT);
        minecraft.setScreen(options);
        // The options screen is set first so the map screen has a live parent to return to.
        minecraft.setScreen(new SelectMapsScreen(options, selected, offered));

        MapSelectionList list = (MapSelectionList) minecraft.screen.widgets().getFirst();
        assertEquals(List.of(Minimega.id("bedrock_box")), list.children().stream().map(entry -> entry.getMapInfo().id()).toList());
        assertEquals(List.of(Minimega.id("bedrock_box")), selected);
    }

    @Test
    void withNoMinigameServerJoiningStaysAndKeepsNoChoice() {
        Minecraft minecraft = TestClient.init();
        minecraft.setScreen(new TitleScreen());
        // Joining Glide with no minigame server reachable leaves the title screen in place and no
        // address waiting to connect.
        Joiner.handle(minecraft, new MinigameData(List.of(Minimega.id("cavern")), Minigame.GLIDE, 8, new NoConfig(), false, false), minecraft.screen);
        assertNull(MinimegaClient.toServeToServer);
        assertInstanceOf(TitleScreen.class, minecraft.screen);
    }

    @Test
    void roundResultsListFinishersByTimeOrByPoints() {
        TestClient.ServerEnd server = TestClient.connect();
        server.play();
        Minecraft minecraft = Minecraft.getInstance();
        ((EntityExtension) minecraft.player).mm$finishedMap(true);
        MinimegaClient.shield = MinigameShield.ofNothing();
        server.send(new S2CPlayerPositionsPayload(List.of(
                new GlideMinigameController.PlayerInformation("Kai", 2, Optional.empty(), Optional.empty()),
                new GlideMinigameController.PlayerInformation("Alex", 1, Optional.of(Duration.ofSeconds(70)), Optional.empty()),
                new GlideMinigameController.PlayerInformation("Steve", 0, Optional.of(Duration.ofSeconds(62)), Optional.empty()))));
        // With times only, the 62-second finisher leads, the 70-second one follows, and the entry
        // with no time comes last.
        assertEquals(List.of("Steve", "Alex", "Kai"), names(assertInstanceOf(RoundResultsScreen.class, minecraft.screen)));

        // Once both players have scores, the 30-point player ranks above the 12-point one even
        // though their time of 70 seconds is slower than 62.
        server.send(new S2CPlayerPositionsPayload(List.of(
                new GlideMinigameController.PlayerInformation("Steve", 0, Optional.of(Duration.ofSeconds(62)), Optional.of(12)),
                new GlideMinigameController.PlayerInformation("Alex", 1, Optional.of(Duration.ofSeconds(70)), Optional.of(30)))));
        assertEquals(List.of("Alex", "Steve"), names(assertInstanceOf(RoundResultsScreen.class, minecraft.screen)));
    }

    private static List<String> names(Screen screen) {
        // The first widget must be the RoundResultsList, or the cast throws; each entry's tracker
        // supplies the name shown.
        return ((RoundResultsList) screen.widgets().getFirst()).children().stream().map(entry -> entry.tracker().name()).toList();
    }

    @Test
    void theLeaderboardListsTheRecordsItIsGiven() {
        TestClient.connect().play();
        Minecraft minecraft = Minecraft.getInstance();
        ((GlobalAttachmentsProvider) minecraft.getConnection()).globalAttachments().setAttached(MapInfo.ATTACHMENT_TYPE, List.of(
                new MapInfo(Minimega.id("cavern"), Minigame.GLIDE, "vanilla", Optional.empty()),
                new MapInfo(Minimega.id("temple"), Minigame.GLIDE, "vanilla", Optional.empty())));
        // A time-attack request for cavern, 100 records from offset 0, the key paired with an
        // already finished answer in the shared cache.
        FetchGlideMatchesObj cavern = new FetchGlideMatchesObj(GlideGameType.TIME_ATTACK, Minimega.id("cavern"), 100, 0, false);
        LeaderboardScreen.CACHE.put(cavern, CompletableFuture.completedFuture(new ReceivedGlideMatchesObj(List.of(
                new GlideMatchRecordObj(1, TestMod.uuid("Steve"), "Steve", Duration.ofSeconds(62), Optional.empty()),
                new GlideMatchRecordObj(2, TestMod.uuid("Alex"), "Alex", Duration.ofSeconds(70), Optional.empty())))));
        minecraft.setScreen(new LeaderboardScreen(new TitleScreen()));
        // One tick lets the screen take the cached result and fill its list in rank order.
        minecraft.tick();
        assertEquals(List.of("Steve", "Alex"), minecraft.screen.widgets().stream().filter(RoundResultsList.class::isInstance).map(RoundResultsList.class::cast).findFirst().orElseThrow()
                .children().stream().map(entry -> entry.tracker().name()).toList());
        // The cache is static, so it is emptied here to keep the two records out of later tests.
        LeaderboardScreen.CACHE.clear();
    }

    @Test
    void theLinkScreenSendsTheCodeTypedAndSaysWhenItIsEmptyOrRefused() {
        TestClient.ServerEnd server = TestClient.connect();
        Minecraft minecraft = Minecraft.getInstance();
        // The link code payload opens a LinkScreen on the client once the client ticks.
        server.send(new S2CLinkPayload("ABC123"));
        minecraft.tick();
        LinkScreen link = assertInstanceOf(LinkScreen.class, minecraft.screen);

        // Submitting with an empty box sets the empty status and sends nothing to the server.
        click(minecraft, "minimega.link.submit");
        assertEquals("minimega.link.empty", ((TranslatableContents) link.status.getContents()).getKey());
        assertEquals(List.of(), server.received(C2SLinkPayload.class));

        ((EditBox) widget(link, "minimega.link.code")).setValue("XYZ");
        click(minecraft, "minimega.link.submit");
        assertEquals(List.of(new C2SLinkPayload("XYZ")), server.received(C2SLinkPayload.class));
        // A refused-code update from the server, applied on the next tick, changes the status to
        // invalid.
        server.send(new S2CLinkScreenUpdatePayload(false));
        minecraft.tick();
        assertEquals("minimega.link.invalid", ((TranslatableContents) link.status.getContents()).getKey());
    }

    @Test
    void theMinigameListOpensTheHostOptionsOfAPlayableRowOnly() {
        Minecraft minecraft = TestClient.init();
        minecraft.setScreen(new TitleScreen());
        // Built directly with a width of 300 and height of 200 on top of the title screen; the
        // first row is the battle minigame and the second is Glide.
        MinigameSelectionList list = new MinigameSelectionList(minecraft.screen, minecraft, 300, 200, 20, 36, false);
        MinigameSelectionList.Entry battle = list.children().getFirst();
        MinigameSelectionList.Entry glide = list.children().get(1);

        // Each click lands one pixel inside the row's left edge and top; clicking battle leaves
        // the title screen, while clicking Glide opens host options for Glide.
        list.mouseClicked(new MouseButtonEvent(list.getRowLeft() + 1, battle.getY() + 1, new MouseButtonInfo(0, 0)), false);
        assertInstanceOf(TitleScreen.class, minecraft.screen);
        list.mouseClicked(new MouseButtonEvent(list.getRowLeft() + 1, glide.getY() + 1, new MouseButtonInfo(0, 0)), false);
        assertEquals(Minigame.GLIDE, assertInstanceOf(NewDataScreen.class, minecraft.screen).getMinigame());
    }

    @Test
    void hostOptionsWithAnUnknownWidgetAreRefused() {
        // The first document is well formed but has a Dial inside its section, which is not a
        // known widget; the second is cut off before its tag closes; both give an Error.
        assertInstanceOf(Error.class, GameMode.fromXML("<GameMode config=\"none\" maxPlayers=\"a\" online=\"b\" public=\"c\"><Section id=\"s\" side=\"A\"><Dial id=\"a\"/></Section></GameMode>"));
        assertInstanceOf(Error.class, GameMode.fromXML("<GameMode config=\"none\""));
    }

    private static AbstractWidget widget(Screen screen, String text) {
        // The first widget whose whole message string equals the text is returned; no match
        // throws, so a missing or renamed button fails the test where it is looked up.
        return screen.widgets().stream().filter(w -> w.getMessage().getString().equals(text)).findFirst().orElseThrow();
    }
}
