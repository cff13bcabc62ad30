/*
 * Builds a settings panel for starting a Fistfight game: a column of seven controls (four tick
 * boxes, a map-selection button, a player-count slider and a create button) is built once in the
 * constructor and laid out in method_25426. A side box shows a description of whichever control
 * has focus. The tick boxes and slider write into the fields online, publicGame and players, and
 * the map button hands the shared selected list to LegacyMapSelectionScreen; createGame passes all
 * of these to FistfightScreen.createGame. Each frame, method_25394 works out from selected whether
 * the create button is usable, and renderDefaultBackground resets the description scroll when
 * focus moves. On VERY_WEAK power the panel is shorter and the slider is left out.
 */
package dev.jab125.minimega.mod.client.screen.legacy4j;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.screen.join.FistfightScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_5489;
import net.minecraft.class_7919;
import net.minecraft.class_8021;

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

public class LegacyFistfightScreen extends PanelBackgroundScreen {
    /**
     * Order matters: getLabel and getComponents match the focused control by identity against
     * fixed indexes, and index 6 must stay the create button for method_25394.
     */
    private final class_339[] widget;
    /**
     * Starts with six map ids; the same list object is given to LegacyMapSelectionScreen and
     * createGame, and while it is empty the create button is disabled.
     */
    private final ArrayList<class_2960> selected = new ArrayList<>(List.of(Minimega.id("bedrock_box"), Minimega.id("crimson_fortress"), Minimega.id("skylines"), Minimega.id("trial_chamber"), Minimega.id("undersea_oasis"), Minimega.id("skywars")));
    /**
     * Starts at the power level's maxPlayerCount and is overwritten by the slider callback.
     */
    private int players = Minimega.getPower().maxPlayerCount();
    private boolean online;
    private boolean publicGame;
    /**
     * The 161 here matches the width the constructor reserves beside the panel when centering.
     */
    protected final Panel tooltipBox = Panel.tooltipBoxOf(panel, 161);
    protected ScrollableRenderer scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());
    private final boolean hasTooltip = false;
    /**
     * Focus seen on the previous frame, kept so a change of focus can be detected and the
     * description scroll reset.
     */
    private class_364 lastFocused;


    public LegacyFistfightScreen(LegacyMinigamesScreen screen) {
        super(background -> {
            var s = (PanelBackgroundScreen) background;
            // Centres panel and tooltip box together: with a screen 480 wide, x = (480 - (245 +
            // 161)) / 2 = 37. Height is 183, or 160 on VERY_WEAK because the slider row is not
            // laid out there.
            return Panel.createPanel(s, p -> (s.field_22789 - (p.width + 161)) / 2, p -> (s.field_22790 - p.height) / 2 + 21, 245, 183 - (Minimega.getPower() == Minimega.Power.VERY_WEAK ? 23 : 0));
        }, class_2561.method_43471("minimega.fistfight"));
        this.parent = screen;
        widget = new class_339[7];
        int buttonWidth = accessor.getInteger("buttonWidth", 220);
        // The callback copies the checked state into widget[1].field_22763, so the public game
        // box's state follows this box; widget[1] is assigned before any click can run this.
        widget[0] = new TickBox(0, 0, buttonWidth, this.online, b -> class_2561.method_43471("minimega.onlineGame"), tickBox -> null, tickBox -> {
            boolean checked = tickBox.selected;
            widget[1].field_22763 = checked;
            this.online = checked;
        });
        widget[1] = new TickBox(0, 0, buttonWidth, this.publicGame, b -> class_2561.method_43471("minimega.publicGame"), tickBox -> null, tickBox -> {
            boolean checked = tickBox.selected;
            this.publicGame = checked;
        });
        // Sets the same link once at start, since no callback has fired yet.
        widget[1].field_22763 = this.online;
        widget[2] = new TickBox(0, 0, buttonWidth, false, b -> class_2561.method_43471("minimega.allowFriendsOfFriends"), tickBox -> null, tickBox -> {
        });
        widget[3] = new TickBox(0, 0, buttonWidth, false, b -> class_2561.method_43471("minimega.inviteOnly"), tickBox -> null, tickBox -> {
        });
        // Opens the map selection screen with this screen as parent and the shared selected list.
        widget[4] = (LegacyButtonUtil.builder(class_2561.method_43471("minimega.selectMaps"), button -> field_22787.method_1507(new LegacyMapSelectionScreen(this, selected)))).method_46431();
        // Offers two values: 4 and 8 when cannotSupport16Players is true, otherwise 8 and 16. The
        // slider starts at players, and its callback casts the chosen object back to int.
        widget[5] = new LegacySliderButton(0, 0, buttonWidth, 16, slider -> slider.getDefaultMessage(class_2561.method_43471("minimega.gameSize"), class_2561.method_43469("minimega.xPlayers", "" + slider.getObjectValue())), slider -> null, players, () -> List.of(Minimega.getPower().cannotSupport16Players() ? 4 : 8, Minimega.getPower().cannotSupport16Players() ? 8 : 16), slider -> players = (int) slider.getObjectValue());
        widget[6] = (LegacyButtonUtil.builder(class_2561.method_43471("minimega.createGame"), this::createGame)).method_46431();
    }

    private void createGame(class_4185 b) {
        // Forwards the current field values; the button argument is not used.
        FistfightScreen.createGame(() -> true, this, selected, players, online, publicGame, field_22787);
    }

    @Override
    public void addControlTooltips(ControlTooltip.Renderer renderer) {
        super.addControlTooltips(renderer);
        // Adds the selector hints after the parent's own control hints.
        OptionsScreen.setupSelectorControlTooltips(renderer, this);
    }

    @Override
    protected void method_25426() {
        // Stores -20 under "mmprop" on VERY_WEAK power and 0 otherwise.
        accessor.putIntegerBearer("mmprop", Bearer.of(Minimega.getPower() == Minimega.Power.VERY_WEAK ? -20 : 0));
        // Both panels are initialised first so panel.x and panel.y are current before the widgets
        // are positioned from them.
        tooltipBox.init();
        panel.init();

        // Running vertical position: each widget adds its height plus a 3 pixel gap, so after two
        // 20-high buttons the third starts at +46.
        int offset = 0;

        int buttonWidth = accessor.getInteger("buttonWidth", 220);
        int buttonHeight = accessor.getInteger("buttonHeight", 20);

        // SD mode uses smaller margins: left inset 8 instead of 13, top 33 instead of 49.
        boolean sd = LegacyOptions.getUIMode().isSD();

        for (class_339 abstractWidget : widget) {
            // The game size slider is hidden on very weak devices.
            if (Minimega.getPower() == Minimega.Power.VERY_WEAK && abstractWidget == widget[5]) continue;
            abstractWidget.method_48229(panel.x + (sd ? 8 : 13), panel.y + (sd ? 33 : 49) + offset);
            if (abstractWidget instanceof class_339 button) {
                button.method_25358(buttonWidth);
            }
            // Only press buttons get the configured height; other widgets keep their own (the
            // slider was built 16 high), and offset uses whatever height results.
            if (abstractWidget instanceof class_4185 pressButton) {
                pressButton.method_53533(buttonHeight);
            }
            method_37063(abstractWidget);
            offset += abstractWidget.method_25364() + 3;
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scroll over the tooltip box goes to the description first; it falls through to the
        // parent if the box isn't hovered or the renderer doesn't use the scroll.
        if (tooltipBox.isHovered(mouseX, mouseY) && scrollableRenderer.mouseScrolled(verticalAmount))
            return true;
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void renderDefaultBackground(class_332 guiGraphics, int i, int j, float f) {
        super.renderDefaultBackground(guiGraphics, i, j, f);
        // Compared by identity with the last frame, so the new description starts scrolled to the
        // top.
        if (method_25399() != lastFocused) {
            lastFocused = method_25399();
            scrollableRenderer.scrolled.set(0);
        }
        // The box is drawn before the panel, which then covers the 2 pixels where they overlap.
        renderTooltipBox(guiGraphics, panel);
        panel.method_25394(guiGraphics, i, j, f);
        guiGraphics.method_51448().pushMatrix();
        // Half-pixel horizontal shift for the recessed frame, reduced to 0.46 when
        // hasHorizontalArtifacts reports true.
        guiGraphics.method_51448().translate(LegacyRenderUtil.hasHorizontalArtifacts() ? 0.46f : 0.5f, 0);
        int iconSize = accessor.getInteger("saveIcon.size", 29);
        int iconX = accessor.getInteger("saveIcon.x", panel.x + 14);
        int iconY = accessor.getInteger("saveIcon.y", panel.y + 10);
        // Frame sits 2 pixels left and 1 above the icon and is 3 larger: with the default size 29
        // it is 32 by 32 at (iconX - 2, iconY - 1).
        FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.SQUARE_RECESSED_PANEL, iconX - 2, iconY - 1, iconSize + 3, iconSize + 3);
        guiGraphics.method_51448().popMatrix();
        guiGraphics.method_51448().pushMatrix();
        // Separate 0.6 pixel downward shift for the icon and name text only.
        guiGraphics.method_51448().translate(0, 0.6f);
        FactoryGuiGraphics.of(guiGraphics).blitSprite(Minimega.id("fistfight/fistfight"), iconX, iconY, iconSize, iconSize);
        LegacyFontUtil.applySDFont(sdFont ->
            guiGraphics.method_51433(this.field_22793, "Fistfight", accessor.getInteger("nameText.x", panel.x + 48), accessor.getInteger("nameText.y", panel.y + 12), CommonColor.INVENTORY_GRAY_TEXT.get(), false)
        );
        guiGraphics.method_51448().popMatrix();
    }

    @Override
    public void method_25394(class_332 guiGraphics, int i, int j, float f) {
        super.method_25394(guiGraphics, i, j, f);

        var open = this.widget[6];
        if (open != null) {
            // Worked out on every draw, so the button matches selected's contents whenever this
            // screen is shown.
            open.field_22763 = !this.selected.isEmpty();
            // While disabled the button carries a red "no maps selected" tooltip; passing null
            // removes it once maps exist.
            open.method_47400(open.field_22763 ? null : class_7919.method_47407(class_2561.method_43471("minimega.noMapsSelected").method_27692(class_124.field_1061)));
            // The label itself swaps only when the "legacy" mod is loaded.
            if (ModLoader.getInstance().isModLoaded("legacy")) open.method_25355(class_2561.method_43471(open.field_22763 ? "minimega.createGame" : "minimega.noMapsSelected"));
        }
    }


    private void renderTooltipBox(class_332 guiGraphics, class_8021 panel) {
        this.renderTooltipBox(guiGraphics, panel, 0);
    }

    private void renderTooltipBox(class_332 guiGraphics, class_8021 panel, int xOffset) {
        // Places the box 2 pixels inside the panel's right edge and 5 below its top, 10 shorter
        // than the panel: a panel at x 37 and 245 wide gives a box at x 280.
        this.renderTooltipBox(guiGraphics, panel.method_46426() + panel.method_25368() - 2 + xOffset, panel.method_46427() + 5, PackAlbum.Selector.getDefaultWidth(), panel.method_25364() - 10);
    }

    private class_5489 getLabel(class_364 listener, int width) {
        // No focus gives an empty label; any control not listed, such as the create button, gets
        // the "missingno" text.
        if (listener == null) return class_5489.method_61133(this.field_22793, width, new class_2561[0]);
        if (listener == widget[0]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, the game will be an online game."), width);
        else if (listener == widget[1]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, allows players that are not your friends to find and join your game."), width);
        else if (listener == widget[2]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, friends of people in your Friends List can join the game."), width);
        else if (listener == widget[3]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, only invited players can join."), width);
        else if (listener == widget[4]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("Select the maps that you want to play with."), width);
        else if (listener == widget[5]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("The maximum player count of the game."), width);
        else return class_5489.method_30890(this.field_22793, class_2561.method_43470("missingno"), width);
    }

    private class_2561 getComponents(class_364 listener) {
        // Same texts as getLabel but unwrapped, so renderTooltipBox can wrap them through a cache.
        if (listener == null) return class_2561.method_43473();
        if (listener == widget[0]) return class_2561.method_43470("When enabled, the game will be an online game.");
        else if (listener == widget[1]) return class_2561.method_43470("When enabled, allows players that are not your friends to find and join your game.");
        else if (listener == widget[2]) return class_2561.method_43470("When enabled, friends of people in your Friends List can join the game.");
        else if (listener == widget[3]) return class_2561.method_43470("When enabled, only invited players can join.");
        else if (listener == widget[4]) return class_2561.method_43470("Select the maps that you want to play with.");
        else if (listener == widget[5]) return class_2561.method_43470("The maximum player count of the game.");
        else return class_2561.method_43470("missingno");
    }

    private class_5489 getLabel(int width) {
        class_364 focused = this.method_25399();
        return getLabel(focused, width);
    }

    private void renderTooltipBox(class_332 gug, int x, int y, int width, int height) {
        LegacyRenderUtil.renderPointerPanel(gug, x, y, width, height);
        var background = Minimega.id("textures/gui/fistfight/mgo70.png");
        boolean sd = LegacyOptions.getUIMode().isSD();
        int descriptionWidth = PackAlbum.Selector.getDefaultWidth() - 16;
        int lineHeight = sd ? 8 : 12;
        int left = x + (sd ? 5 : 8);
        int descriptionFromBottom = sd ? 52 : 78;
        // Lines that fit above the image: with height 173 in normal mode, (173 - 50 - 78) / 12 = 3
        // lines.
        int visibleLines = (height - 50 - (background == null ? 0 : descriptionFromBottom)) / lineHeight;
        // Wrapped lines come from the SD or the normal cache in LegacyTooltipReckoning, at the
        // width of the description area.
        class_5489 label = (sd ? LegacyTooltipReckoning.sdLabelsCache : LegacyTooltipReckoning.labelsCache).apply(getComponents(method_25399()), descriptionWidth);
        // Clips the text to visibleLines rows starting 10 below the top, so longer descriptions
        // scroll instead of running into the image.
        scrollableRenderer.render(gug, left, y + 10, descriptionWidth, visibleLines * lineHeight, () ->
                label.method_73212(gug, class_5489.class_11735.field_62009, left, y + 10, lineHeight, true, -1));
        // The image is anchored descriptionFromBottom above the box's bottom and drawn whole, 145
        // by 72 normally or 95 by 47 in SD.
        FactoryGuiGraphics.of(gug).blit(background, left, y + height - descriptionFromBottom, 0.0f, 0.0f, sd ? 95 : 145, sd ? 47 : 72, sd ? 95 : 145, sd ? 47 : 72);
    }
}
