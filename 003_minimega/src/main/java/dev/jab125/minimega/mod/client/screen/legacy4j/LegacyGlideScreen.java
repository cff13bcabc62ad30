/*
 * Builds the settings panel for creating a Glide game. A fixed array of nine widgets each writes
 * its state into this screen's fields: online, publicGame, solo, gameType, players and the
 * selected map ids. The create button hands those fields to GlideScreen.createGame. method_25426
 * stacks the widgets in one column. Every render pass recomputes the create button's flag and
 * tooltip from whether any map is selected. A side box to the right of the panel shows a
 * description of the focused widget in a scrollable region, above a fixed image.
 */
package dev.jab125.minimega.mod.client.screen.legacy4j;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.screen.join.GlideScreen;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.class_124;
import net.minecraft.class_1928;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_32;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_34;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_5489;
import net.minecraft.class_7919;
import net.minecraft.class_8021;
import net.minecraft.server.MinecraftServer;

import wily.factoryapi.base.Bearer;
import wily.factoryapi.base.client.FactoryGuiGraphics;
import wily.legacy.client.CommonColor;
import wily.legacy.client.LegacyOptions;
import wily.legacy.client.PackAlbum;
import wily.legacy.client.screen.ControlTooltip;
import wily.legacy.client.screen.LegacyScrollRenderer;
import wily.legacy.client.screen.LegacySliderButton;
import wily.legacy.client.screen.OptionsScreen;
import wily.legacy.client.screen.Panel;
import wily.legacy.client.screen.PanelBackgroundScreen;
import wily.legacy.client.screen.ScrollableRenderer;
import wily.legacy.client.screen.TickBox;
import wily.legacy.util.LegacySprites;
import wily.legacy.util.client.LegacyFontUtil;
import wily.legacy.util.client.LegacyRenderUtil;

/**
 * Screen whose widgets are identified by their index in the widget array, not by type, in layout,
 * tooltips and rendering.
 */
public class LegacyGlideScreen extends PanelBackgroundScreen {
    /**
     * Slot order matters: getLabel, getComponents, the tick-box callbacks and method_25394 all
     * look widgets up by these fixed indices, so reordering slots changes which description and
     * which cross-widget effect each control gets.
     */
    private final class_339[] widget;
    public BiConsumer<class_1928, MinecraftServer> applyGameRules = (r, s) -> {};
    /**
     * Held in a mutable ArrayList rather than the List.of result because the map selection screen
     * is given this same list object; starts with the cavern and temple ids, so the create button
     * begins enabled.
     */
    private final ArrayList<class_2960> selected = new ArrayList<>(List.of(Minimega.id("cavern"), Minimega.id("temple")));
    /**
     * Starts at the power level's maximum player count; the game size slider's initial value comes
     * from this field.
     */
    private int players = Minimega.getPower().maxPlayerCount();
    private GlideGameType gameType = GlideGameType.TIME_ATTACK;
    private boolean solo, online, publicGame;

    public LegacyGlideScreen(LegacyMinigamesScreen screen) {
        super(s -> {
            var background = (PanelBackgroundScreen) s;
            // The 245-wide panel is centred together with the 161-wide tooltip box beside it; on a
            // 640-wide screen x is (640 - (245 + 161)) / 2 = 117. The height drops by 23 on
            // VERY_WEAK power, where the game size slider is left out of the layout.
            return Panel.createPanel(background, p -> (background.field_22789 - (p.width + (161))) / 2, p -> (background.field_22790 - p.height) / 2 + 21, 245, 218 - (Minimega.getPower() == Minimega.Power.VERY_WEAK ? 23 : 0));
        }, class_2561.method_43471("minimega.glide"));
        this.parent = screen;
        this.widget = new class_339[9];
        int buttonWidth = this.accessor.getInteger("buttonWidth", 220);
        // The online callback sets field_22763 on the public-game box to the tick state and on the
        // solo box to its inverse, then records the state in online.
        this.widget[0] = new TickBox(0, 0, buttonWidth, online, b -> class_2561.method_43471("minimega.onlineGame"), b -> null, t -> {
            boolean b = t.selected;
            widget[1].field_22763 = b;
            widget[4].field_22763 = !b;
            online = b;
        });
        this.widget[1] = new TickBox(0, 0, buttonWidth, publicGame, b -> class_2561.method_43471("minimega.publicGame"), b -> null, t -> {
            boolean b = t.selected;
            publicGame = b;
        });
        this.widget[2] = new TickBox(0, 0, buttonWidth, false, b -> class_2561.method_43471("minimega.allowFriendsOfFriends"), b -> null, t -> {

        });
        this.widget[3] = new TickBox(0, 0, buttonWidth, false, b -> class_2561.method_43471("minimega.inviteOnly"), b -> null, t -> {

        });
        // Ticking solo sets field_22763 on the game size slider to false, and clearing it sets it
        // back to true.
        this.widget[4] = new TickBox(0, 0, buttonWidth, false, b -> class_2561.method_43471("minimega.solo"), b -> null, t -> {
            boolean b = t.selected;
            widget[7].field_22763 = !b;
            solo = b;
        });
        this.widget[5] = LegacyButtonUtil.builder(class_2561.method_43471("minimega.selectMaps"),
                b -> field_22787.method_1507(new LegacyMapSelectionScreen(this, selected))
        ).method_46431();
        // The label reads scoreAttack only for SCORE_ATTACK and timeAttack for every other value;
        // moving the slider writes the new value into gameType.
        this.widget[6] = new LegacySliderButton(0, 0, buttonWidth, 16, b -> b.getDefaultMessage(class_2561.method_43471("minimega.gameType"), class_2561.method_43471(b.getObjectValue() == GlideGameType.SCORE_ATTACK ? "minimega.scoreAttack" : "minimega.timeAttack")),
                b -> null, gameType, () -> Arrays.stream(GlideGameType.values()).toList(), b -> gameType = b.getObjectValue());
        // The two choices depend on the power level: when cannotSupport16Players is true they are
        // 4 and 8, otherwise 8 and 16. The chosen count is written into players.
        this.widget[7] = new LegacySliderButton(0, 0, buttonWidth, 16, b -> b.getDefaultMessage(class_2561.method_43471("minimega.gameSize"), class_2561.method_43469("minimega.xPlayers", "" + b.getObjectValue())), b -> null, players, () -> List.of(Minimega.getPower().cannotSupport16Players() ? 4 : 8, Minimega.getPower().cannotSupport16Players() ? 8 : 16), b -> players = b.getObjectValue());
        this.widget[8] = LegacyButtonUtil.builder(class_2561.method_43471("minimega.createGame"), this::createGame).method_46431();
    }


    private void createGame(class_4185 button) {
        // Passes the current field values at click time, so the widgets' last callbacks decide the
        // game that is created.
        GlideScreen.createGame(() -> true, this, selected, players, gameType, online, solo, publicGame, field_22787);
    }

    @Override
    public void addControlTooltips(ControlTooltip.Renderer renderer) {
        super.addControlTooltips(renderer);
        OptionsScreen.setupSelectorControlTooltips(renderer, this);
    }


    public static boolean hasCommands(class_34 levelSummary) {
        return levelSummary.method_259();
    }

    /**
     * Wraps the IOException from method_27002 in a RuntimeException, so callers need no
     * checked-exception handling.
     */
    public static class_32.class_5143 getSummaryAccess(class_32 source, class_34 t) {
        try {
            return source.method_27002(t.method_248());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Built from panel with width 161, the same width the constructor reserves when centring the
     * panel.
     */
    protected final Panel tooltipBox = Panel.tooltipBoxOf(panel, 161);

    @Override
    protected void method_25426() {
        // Stores -20 under the key mmprop on VERY_WEAK power and 0 otherwise, before the panels
        // initialise.
        accessor.putIntegerBearer("mmprop", Bearer.of(Minimega.getPower() == Minimega.Power.VERY_WEAK ? -20 : 0));
        tooltipBox.init();
        panel.init();
        // Running vertical offset for stacking widgets down the panel.
        int i = 0;
        int buttonWidth = this.accessor.getInteger("buttonWidth", 220);
        int buttonHeight = this.accessor.getInteger("buttonHeight", 20);
        boolean sd = LegacyOptions.getUIMode().isSD();
        for (class_339 abstractWidget : this.widget) {
            // The game size slider is hidden on very weak devices
            if (Minimega.getPower() == Minimega.Power.VERY_WEAK && abstractWidget == widget[7]) continue;
            // Left inset is 8 in SD mode and 13 otherwise; the top starts 33 or 49 below the panel
            // plus the running offset.
            abstractWidget.method_48229(panel.x + (sd ? 8 : 13), panel.y + (sd ? 33 : 49) + i);
            if (abstractWidget instanceof class_339 button) {
                button.method_25358(buttonWidth);
            }
            if (abstractWidget instanceof class_4185 pressButton) {
                pressButton.method_53533(buttonHeight);
            }
            method_37063(abstractWidget);
            // Each widget moves the next one down by its own height plus a 3-pixel gap, so with
            // 20-pixel widgets the rows sit at 0, 23, 46 and so on. The skipped slider never adds
            // to i, so no empty row is left.
            i += abstractWidget.method_25364() + 3;
        }
    }


    @Override
    public boolean method_25401(double d, double e, double f, double g) {
        // Scrolling over the tooltip box goes to the description first; only when the scroll
        // renderer does not consume it does the screen's default handling run.
        if (tooltipBox.isHovered(d, e) && scrollableRenderer.mouseScrolled(g)) return true;
        return super.method_25401(d, e, f, g);
    }


    @Override
    public void renderDefaultBackground(class_332 guiGraphics, int i, int j, float f) {
        super.renderDefaultBackground(guiGraphics, i, j, f);
        // When getLabel for the focused widget at width 99 yields null, the description's scroll
        // position is reset to 0.
        if (getLabel(99)==null) scrollableRenderer.scrolled.set(0);
        renderTooltipBox(guiGraphics, panel);
        panel.method_25394(guiGraphics, i, j, f);
        guiGraphics.method_51448().pushMatrix();
        // The frame is nudged half a pixel right, or 0.46 when LegacyRenderUtil reports horizontal
        // artifacts, inside its own push/pop so the offset does not reach the icon.
        guiGraphics.method_51448().translate(LegacyRenderUtil.hasHorizontalArtifacts() ? 0.46f : 0.5f, 0);
        int iconSize = this.accessor.getInteger("saveIcon.size", 29);
        int iconX = this.accessor.getInteger("saveIcon.x", panel.x + 14);
        int iconY = this.accessor.getInteger("saveIcon.y", panel.y + 10);
        // The recessed frame starts 2 pixels left and 1 up of the icon and is 3 pixels larger, so
        // it surrounds the 29-pixel default icon.
        FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.SQUARE_RECESSED_PANEL, iconX - 2, iconY - 1, iconSize + 3, iconSize + 3);
        guiGraphics.method_51448().popMatrix();
        guiGraphics.method_51448().pushMatrix();
        guiGraphics.method_51448().translate(0, 0.6f);
        FactoryGuiGraphics.of(guiGraphics).blitSprite(Minimega.id("glide/glide"), iconX, iconY, iconSize, iconSize);
        LegacyFontUtil.applySDFont(b -> guiGraphics.method_51433(field_22793, "Glide", this.accessor.getInteger("nameText.x", panel.x + 48), this.accessor.getInteger("nameText.y", panel.y + 12), CommonColor.INVENTORY_GRAY_TEXT.get(), false));
        guiGraphics.method_51448().popMatrix();
    }

    @Override
    public void method_25394(class_332 guiGraphics, int i, int j, float f) {
        super.method_25394(guiGraphics, i, j, f);
        class_339 createButton = widget[8];
        if (createButton == null) return;
        // Recomputed every frame from selected, so removing all maps in the selection screen
        // disables creation on return. A red noMapsSelected tooltip is set only while the flag is
        // false.
        createButton.field_22763 = !selected.isEmpty();
        createButton.method_47400(createButton.field_22763 ? null : class_7919.method_47407(class_2561.method_43471("minimega.noMapsSelected").method_27692(class_124.field_1061)));
        // With the legacy mod loaded, the button text itself also switches to noMapsSelected.
        if (ModLoader.getInstance().isModLoaded("legacy")) {
            createButton.method_25355(class_2561.method_43471(createButton.field_22763 ? "minimega.createGame" : "minimega.noMapsSelected"));
        }
    }

    protected ScrollableRenderer scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());
    private final boolean hasTooltip = false;

    private void renderTooltipBox(class_332 guiGraphics, class_8021 panel) {
        renderTooltipBox(guiGraphics, panel, 0);
    }

    /**
     * The box starts 2 pixels inside the panel's right edge, 5 below its top, and is 10 shorter
     * than the panel.
     */
    private void renderTooltipBox(class_332 guiGraphics, class_8021 panel, int xOffset) {
        renderTooltipBox(guiGraphics, panel.method_46426() + panel.method_25368() - 2 + xOffset, panel.method_46427() + 5, PackAlbum.Selector.getDefaultWidth(), panel.method_25364() - 10);
    }

    /**
     * Maps a widget to its description by identity against the widget slots; a null listener gives
     * method_61133 at the given width, and anything not in the array falls through to missingno.
     */
    private class_5489 getLabel(class_364 listener, int width) {
        if (listener == null) {
            return class_5489.method_61133(field_22793, width);
        } else if (listener == widget[0]) {
            return class_5489.method_30890(field_22793, class_2561.method_43470("When enabled, the game will be an online game."), width);
        } else if (listener == widget[1]) {
            return class_5489.method_30890(field_22793, class_2561.method_43470("When enabled, allows players that are not your friends to find and join your game."), width);
        } else if (listener == widget[2]) {
            return class_5489.method_30890(field_22793, class_2561.method_43470("When enabled, friends of people in your Friends List can join the game."), width);
        } else if (listener == widget[3]) {
            return class_5489.method_30890(field_22793, class_2561.method_43470("When enabled, only invited players can join."), width);
        } else if (listener == widget[4]) {
            return class_5489.method_30890(field_22793, class_2561.method_43470("Offline only mode where you can practice the level using additional options that allow you to restart the race from the start, or from a previous checkpoint."), width);
        } else if (listener == widget[5]) {
            return class_5489.method_30890(field_22793, class_2561.method_43470("Select the maps that you want to play with."), width);
        } else if (listener == widget[6]) {
            return class_5489.method_30890(field_22793, class_2561.method_43470(((LegacySliderButton) listener).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!"), width);
        } else if (listener == widget[7]) {
            return class_5489.method_30890(field_22793, class_2561.method_43470("The maximum player count of the game."), width);
        } else if (listener == widget[8]) {
            // The create button's description follows the game type slider's current value, read
            // by casting slot 6.
            return class_5489.method_30890(field_22793, class_2561.method_43470(((LegacySliderButton) widget[6]).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!"), width);
        }
        return class_5489.method_30890(field_22793, class_2561.method_43470("missingno"), width);
    }

    /**
     * Same descriptions as getLabel, returned as components so the cached label function can wrap
     * them; a null listener gives method_43473.
     */
    private class_2561 getComponents(class_364 listener) {
        if (listener == null) {
            return class_2561.method_43473();
        } else if (listener == widget[0]) {
            return class_2561.method_43470("When enabled, the game will be an online game.");
        } else if (listener == widget[1]) {
            return class_2561.method_43470("When enabled, allows players that are not your friends to find and join your game.");
        } else if (listener == widget[2]) {
            return class_2561.method_43470("When enabled, friends of people in your Friends List can join the game.");
        } else if (listener == widget[3]) {
            return class_2561.method_43470("When enabled, only invited players can join.");
        } else if (listener == widget[4]) {
            return class_2561.method_43470("Offline only mode where you can practice the level using additional options that allow you to restart the race from the start, or from a previous checkpoint.");
        } else if (listener == widget[5]) {
            return class_2561.method_43470("Select the maps that you want to play with.");
        } else if (listener == widget[6]) {
            return class_2561.method_43470(((LegacySliderButton) listener).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!");
        } else if (listener == widget[7]) {
            return class_2561.method_43470("The maximum player count of the game.");
        } else if (listener == widget[8]) {
            return class_2561.method_43470(((LegacySliderButton) widget[6]).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!");
        }
        return class_2561.method_43470("missingno");
    }

    private class_5489 getLabel(int width) {
        class_364 focused = method_25399();
        return getLabel(focused, width);
    }


    /**
     * Draws the pointer panel, then the focused widget's description in a scrollable area, then
     * the fixed image pinned to the bottom of the box.
     */
    private void renderTooltipBox(class_332 graphics, int x, int y, int width, int height) {
        LegacyRenderUtil.renderPointerPanel(graphics, x, y, width, height);
        class_2960 background = Minimega.id ("textures/gui/glide/mgo3.png");
        boolean sd = LegacyOptions.getUIMode().isSD();
        int DESCRIPTION_WIDTH = PackAlbum.Selector.getDefaultWidth() - 16;
        int characterSize = sd ? 8 : 12;
        int DESCRIPTION_POS_X = x + (sd ? 5 : 8);
        int descriptionFromBottom = sd ? 52 : 78;
        // The scroll area height is a whole number of text lines. For a 208-pixel box in HD mode,
        // (208 - 50 - 78) / 12 = 6 lines, i.e. 72 pixels.
        int scrollingRegionLength = ((height - 50) - (background == null ? 0 : descriptionFromBottom)) / characterSize;
        // Uses the SD or HD label cache by UI mode, keyed by the focused widget's components and
        // the description width.
        var label = (sd ? LegacyTooltipReckoning.sdLabelsCache : LegacyTooltipReckoning.labelsCache).apply(getComponents(method_25399()), DESCRIPTION_WIDTH);
        scrollableRenderer.render(graphics, DESCRIPTION_POS_X, y + 10, DESCRIPTION_WIDTH, scrollingRegionLength * characterSize, () -> label.method_73212(graphics, class_5489.class_11735.field_62009, DESCRIPTION_POS_X, y + 10, characterSize, true, -1));
        // The image is drawn whole, 145 by 72 in HD or 95 by 47 in SD, with its top
        // descriptionFromBottom pixels above the box's bottom edge.
        FactoryGuiGraphics.of(graphics).blit(background, DESCRIPTION_POS_X, y + height - descriptionFromBottom, 0, 0, sd ? 95 : 145, sd ? 47 : 72, sd ? 95 : 145, sd ? 47 : 72);
    }
}
