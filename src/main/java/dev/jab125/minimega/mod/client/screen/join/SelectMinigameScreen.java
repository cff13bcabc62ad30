/*
 * Builds a menu of four minigame buttons inside a header-and-footer frame, with a Cancel button
 * that returns to the parent screen. What a minigame button does depends on the type given to the
 * constructor: it either opens the lobby-creation screen for that minigame or requests a public
 * join and then connects to the multiplayer world. Each minigame button is also recorded against
 * its minigame so that every frame can draw a thin progress bar along the bottom of it.
 */
package dev.jab125.minimega.mod.client.screen.join;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.NewDataScreen;
import dev.jab125.minimega.mod.client.join.Joiner;
import dev.jab125.minimega.mod.util.Minigame;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class SelectMinigameScreen extends Screen {
    /**
     * CREATE makes a button open lobby creation, and JOIN makes it request a public join and then
     * connect. Any other value leaves the click with no effect.
     */
    private final MinigamesLandingScreen.Type type;
    /**
     * The screen restored by onClose, which is used both by the Cancel button and by the default
     * close action.
     */
    private final Screen screen;

    public SelectMinigameScreen(Screen parent, MinigamesLandingScreen.Type type) {
        super(Component.translatable("minimega.menu.minigames"));
        this.screen = parent;
        this.type = type;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(screen);
    }

    /**
     * Maps each minigame to the button made for it during init, and is read on every frame to draw
     * progress bars. Because it is keyed by minigame, rebuilding the screen replaces entries
     * instead of adding duplicates.
     */
    private final Map<Minigame<?>, Object> o = new HashMap<>();

    /**
     * Stores t under the given minigame and returns it unchanged, so it can wrap a button
     * expression inline while also registering it.
     */
    private <T> T minigame(T t, Minigame<?> minigame) {
        o.put(minigame, t);
        return t;
    }

    private HeaderAndFooterLayout frameLayout;

    @Override
    protected void init() {
        super.init();
        // Removes widgets and focus left by an earlier init, so that rebuilding the layout does
        // not stack a second set of buttons.
        this.clearWidgets();
        this.clearFocus();
        frameLayout = new HeaderAndFooterLayout(this);

        LinearLayout aboutExtracted;
        aboutExtracted = LinearLayout.vertical().spacing(2);
        int i = (int) (Math.random() * 600 / 100);
        // Battle is labelled "(WIP)" when the "battle" feature is on, and flag makes it clickable
        // only in that case. Without the feature the plain label shows on a disabled button.
        aboutExtracted.addChild(flag(minigame(Button.builder(Component.literal(MinimegaClient.hasFeatureOrDefault("battle", false) ? "Battle (WIP)" : "Battle"), (b) -> {
            if (type == MinigamesLandingScreen.Type.CREATE) {
                NewDataScreen.openCreateLobbyScreen(minecraft, this, Minigame.BATTLE, NewDataScreen::new);
            } else if (type == MinigamesLandingScreen.Type.JOIN) {
                MinimegaClient.joinPublic(Minigame.BATTLE);
                Joiner.joinMultiplayerWorld(minecraft);
            }
        }).width(200).build(), Minigame.BATTLE), "battle"));
        // Here flag and minigame are nested the other way round from Battle. Both return the same
        // button object, so the stored entry and its active state come out identical.
        aboutExtracted.addChild(minigame(flag(Button.builder(Component.literal(MinimegaClient.hasFeatureOrDefault("tumble", false) ? "Tumble (WIP)" : "Tumble"), (b) -> {
            if (type == MinigamesLandingScreen.Type.CREATE) {
                NewDataScreen.openCreateLobbyScreen(minecraft, this, Minigame.TUMBLE, NewDataScreen::new);
            } else if (type == MinigamesLandingScreen.Type.JOIN) {
                MinimegaClient.joinPublic(Minigame.TUMBLE);
                Joiner.joinMultiplayerWorld(minecraft);
            }
        }).width(200).build(), "tumble"), Minigame.TUMBLE));
        // Glide and Fistfight are not passed through flag, so they keep the builder's default
        // active state whatever the features are.
        aboutExtracted.addChild(minigame(Button.builder(Component.translatable("minimega.glide"), (b) -> {
            if (type == MinigamesLandingScreen.Type.CREATE) {
                NewDataScreen.openCreateLobbyScreen(minecraft, this, Minigame.GLIDE, NewDataScreen::new);
            } else if (type == MinigamesLandingScreen.Type.JOIN) {
                MinimegaClient.joinPublic(Minigame.GLIDE);
                Joiner.joinMultiplayerWorld(minecraft);
            }
        }).width(200).build(), Minigame.GLIDE));
        aboutExtracted.addChild(minigame(Button.builder(Component.translatable("minimega.fistfight"), (b) -> {
            if (type == MinigamesLandingScreen.Type.CREATE) {
                NewDataScreen.openCreateLobbyScreen(minecraft, this, Minigame.FISTFIGHT, NewDataScreen::new);
            } else if (type == MinigamesLandingScreen.Type.JOIN) {
                MinimegaClient.joinPublic(Minigame.FISTFIGHT);
                Joiner.joinMultiplayerWorld(minecraft);
            }
        }).width(200).build(), Minigame.FISTFIGHT));
        frameLayout.addToContents(aboutExtracted);

        frameLayout.addTitleHeader(Component.translatable("minimega.menu.minigames"), font);
        frameLayout.addToFooter(Button.builder(CommonComponents.GUI_CANCEL, (b) -> {
            this.onClose();
        }).width(200).build());
        // The layout only computes positions. Each child must also be registered with the screen
        // so it renders and takes input, and repositionElements then runs arrangeElements to place
        // them.
        frameLayout.visitWidgets(this::addRenderableWidget);
        this.repositionElements();
    }

    /**
     * Sets active from the named feature with a default of false, so a feature the client has
     * never heard of leaves the button disabled.
     */
    private <T extends AbstractWidget> T flag(T abstractWidget, String flag) {
        abstractWidget.active = MinimegaClient.hasFeatureOrDefault(flag, false);
        return abstractWidget;
    }

    @Override
    protected void repositionElements() {
        // Returns early while frameLayout is still null, that is, before the first init has built
        // it.
        if (frameLayout == null) {
            return;
        }
        this.frameLayout.arrangeElements();
    }

    private Button d(Button button) {
        button.active = false;
        return button;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int i, int j, float f) {
        super.extractRenderState(guiGraphics, i, j, f);

        // Draws after the normal screen rendering, so each bar is painted over its button.
        for (Map.Entry<Minigame<?>, Object> entry : o.entrySet()) {
            if (entry.getValue() instanceof Button button) {
                int x = button.getX()+1;
                int y = button.getY()+button.getHeight()-2;
                // Bar length is the minigame's progress mapped onto 0 to width-2. For example, a
                // 200-wide button at progress 0.5 gets a bar 99 pixels long starting at x+1, and
                // at full progress the bar keeps a 1-pixel margin on both sides. Setting y to
                // top+height-2 with a height of 1 places the bar on the button's second-to-last
                // row.
                int x2 = (int) Mth.lerp(entry.getKey().getProgress(), 0, button.getWidth()-2);
                int i1 = 1;
                // Opaque green when the minigame is playable, opaque yellow otherwise.
                int color = entry.getKey().isPlayable() ? 0xFF00FF00 : 0xFFFFFF00;
                guiGraphics.fill(x, y, x+x2, y+i1, color);
            }
        }
    }
}
