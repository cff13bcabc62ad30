package dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.screen.join.SelectMinigameScreen;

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
 * game of each minigame that has a Legacy4J create screen (Glide, Fistfight), and Create and Join,
 * which pick a minigame to create (with its host options) or join as the landing screen's do. An
 * outdated mod creates and joins nothing.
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
        list.addRenderable(LegacyButtonUtil.builder(Component.literal("Create"), button -> minecraft.setScreen(new SelectMinigameScreen(this, MinigamesLandingScreen.Type.CREATE))).build());
        list.addRenderable(LegacyButtonUtil.builder(Component.literal("Join"), button -> minecraft.setScreen(new SelectMinigameScreen(this, MinigamesLandingScreen.Type.JOIN))).build());
        list.init("minigames", panel.x + 13, panel.y + 20, panel.width - 26);
        for (Renderable renderable : list.renderables) {
            if (renderable instanceof AbstractWidget widget) {
                widget.active = !MinimegaClient.isOutdated();
                addRenderableWidget(widget);
            }
        }
    }
}
