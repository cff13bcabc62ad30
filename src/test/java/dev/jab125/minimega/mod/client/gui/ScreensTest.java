package dev.jab125.minimega.mod.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jab125.minimega.TestClient;
import dev.jab125.minimega.TestMod;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.NewDataScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.screen.join.SelectMinigameScreen;
import dev.jab125.minimega.mod.client.screen.widget.MapSelectionList;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.ServiceSettings;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.SafetyScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScreensTest {
    @AfterEach
    void forgetTheServer() {
        System.clearProperty(ServiceSettings.SERVER);
        FabricLoader.getInstance().setLaunchArguments();
    }

    private static void playAs(String name) {
        FabricLoader.getInstance().setLaunchArguments("--username", name, "--uuid", TestMod.uuid(name).toString().replace("-", ""));
    }

    /** Draws a frame, so every widget is where it shows, then clicks the middle of the one with that text. */
    private static AbstractWidget click(Minecraft minecraft, String text) {
        Screen screen = minecraft.screen;
        screen.renderWithTooltip(new GuiGraphicsExtractor(screen.width, screen.height), 0, 0, 0);
        AbstractWidget widget = screen.widgets().stream().filter(w -> w.getMessage().getString().equals(text)).findFirst().orElseThrow(() -> new AssertionError("no " + text + " on " + screen));
        screen.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
        return widget;
    }

    @Test
    void aNewUserCreatesAGlideLobbyThroughTheScreensAndASecondPlayerJoinsIt() throws Exception {
        MinecraftServer server = TestMod.server();
        server.getConnection().startTcpServerListener(null, 25601);
        System.setProperty(ServiceSettings.SERVER, "127.0.0.1:25601");
        playAs("Alex");
        Minecraft minecraft = TestClient.init();
        minecraft.setScreen(new TitleScreen());

        click(minecraft, "minimega.menu.minigames");
        ((SafetyScreen) minecraft.screen).proceed();
        assertInstanceOf(MinigamesLandingScreen.class, minecraft.screen);
        click(minecraft, "Create");
        assertInstanceOf(SelectMinigameScreen.class, minecraft.screen);
        click(minecraft, "minimega.glide");
        NewDataScreen options = assertInstanceOf(NewDataScreen.class, minecraft.screen);

        CycleButton<?> gameSize = (CycleButton<?>) click(minecraft, "minimega.option.gameSize");
        assertEquals(16, gameSize.getValue());
        click(minecraft, "minimega.option.moreOptions");
        click(minecraft, "minimega.option.gameType");
        Checkbox solo = (Checkbox) click(minecraft, "minimega.option.solo");
        assertTrue(solo.selected());
        click(minecraft, "gui.back");
        assertSame(options, minecraft.screen);

        click(minecraft, "minimega.option.selectMaps");
        SelectMapsScreen maps = assertInstanceOf(SelectMapsScreen.class, minecraft.screen);
        click(minecraft, "minimega.deselectAll");
        click(minecraft, "gui.done");
        assertSame(maps, minecraft.screen, "Done is refused with no map chosen");
        assertEquals("minimega.noMapsSelected", ((TranslatableContents) widget(maps, "gui.done").getTooltip().message().getContents()).getKey());
        MapSelectionList list = (MapSelectionList) maps.widgets().stream().filter(MapSelectionList.class::isInstance).findFirst().orElseThrow();
        MapSelectionList.Entry cavern = list.children().getFirst();
        assertEquals(Minimega.id("cavern"), cavern.getMapInfo().id());
        maps.mouseClicked(new MouseButtonEvent(cavern.getContentX() + 1, cavern.getY() + cavern.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
        click(minecraft, "gui.done");
        assertSame(options, minecraft.screen);

        click(minecraft, "minimega.createGame");
        server.tickServer();
        ServerLevel lobby = TestMod.player(server, "Alex").level();
        MinigamesController controller = MinigamesController.getMinigameController(lobby);
        assertTrue(controller.isLobby());
        assertEquals(new MinigameData(List.of(Minimega.id("cavern")), Minigame.GLIDE, 16, new GlideConfig(GlideGameType.SCORE_ATTACK, true), false, false), controller.getMinigameData());

        playAs("Steve");
        minecraft.setScreen(new TitleScreen());
        click(minecraft, "minimega.menu.minigames");
        ((SafetyScreen) minecraft.screen).proceed();
        click(minecraft, "Join");
        click(minecraft, "minimega.glide");
        server.tickServer();
        assertSame(lobby, TestMod.player(server, "Steve").level());
    }

    private static AbstractWidget widget(Screen screen, String text) {
        return screen.widgets().stream().filter(w -> w.getMessage().getString().equals(text)).findFirst().orElseThrow();
    }
}
