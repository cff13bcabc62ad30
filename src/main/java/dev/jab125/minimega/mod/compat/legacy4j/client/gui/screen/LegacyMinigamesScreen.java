package dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.NewDataScreen;
import dev.jab125.minimega.mod.client.screen.join.SelectMinigameScreen;
import dev.jab125.minimega.mod.util.Minigame;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import wily.legacy.client.screen.Panel;
import wily.legacy.client.screen.PanelBackgroundScreen;
import wily.legacy.client.screen.RenderableVList;

/**
 * Legacy4J's minigames screen, in place of the landing screen: a panel with a button to create a
 * game of each minigame: Glide and Fistfight with their Legacy4J create screens, Battle and Tumble
 * (with their features) with Legacy4J's host options; and Join, which picks a minigame to join as
 * the landing screen's Join does. An outdated mod creates and joins nothing.
 */
public class LegacyMinigamesScreen extends PanelBackgroundScreen {
    public LegacyMinigamesScreen(Screen parent) {
        super(s -> Panel.createPanel(s, p -> (s.width - p.width) / 2, p -> (s.height - p.height) / 2, 245, 120), Component.translatable("minimega.menu.minigames"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        RenderableVList list = new RenderableVList(accessor);
        list.addRenderable(LegacyButtonUtil.builder(Component.translatable("minimega.glide"), button -> minecraft.setScreen(new LegacyGlideScreen(this))).build());
        list.addRenderable(LegacyButtonUtil.builder(Component.translatable("minimega.fistfight"), button -> minecraft.setScreen(new LegacyFistfightScreen(this))).build());
        list.addRenderable(hostOptions(Minigame.BATTLE, "battle"));
        list.addRenderable(hostOptions(Minigame.TUMBLE, "tumble"));
        list.addRenderable(LegacyButtonUtil.builder(Component.literal("Join"), button -> minecraft.setScreen(new SelectMinigameScreen(this, MinigamesLandingScreen.Type.JOIN))).build());
        list.init("minigames", panel.x + 13, panel.y + 20, panel.width - 26);
        for (Renderable renderable : list.renderables) {
            if (renderable instanceof AbstractWidget widget) {
                widget.active = widget.active && !MinimegaClient.isOutdated();
                addRenderableWidget(widget);
            }
        }
    }

    /** Opens Legacy4J's host options of the minigame, read from the mods' data packs; only with its feature, as in the minigame list. */
    private Button hostOptions(Minigame<?> minigame, String feature) {
        Button button = LegacyButtonUtil.builder(Component.translatable("minimega." + minigame.tId()), b -> NewDataScreen.openCreateLobbyScreen(minecraft, this, minigame, LegacyDataScreen::new)).build();
        button.active = MinimegaClient.hasFeatureOrDefault(feature, false);
        return button;
    }
}
