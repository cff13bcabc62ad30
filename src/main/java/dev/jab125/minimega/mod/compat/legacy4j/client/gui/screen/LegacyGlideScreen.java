/*
 * Builds a Legacy4J-styled panel screen that collects settings for a Glide game and launches it.
 * The constructor creates nine widgets whose callbacks write the online, public, solo, game type
 * and player count choices into fields, and enable or disable each other. The create button passes
 * those fields and the shared map list to GlideScreen.createGame. init stacks the widgets
 * vertically inside the panel. Each frame draws a side box with scrollable description text for
 * the focused widget, and the create button turns on or off depending on whether any maps are
 * selected.
 */
package dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.screen.join.GlideScreen;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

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

public class LegacyGlideScreen extends PanelBackgroundScreen {
    /**
     * Index order is relied on throughout: 0 online, 1 public, 4 solo, 6 game type, 7 game size, 8
     * create. The callbacks, init, extractRenderState, getLabel and getComponents all address
     * widgets by these positions, so reordering means updating every one of them.
     */
    private final AbstractWidget[] widget;
    /**
     * Starts with two maps. The same list object is handed to the map selection screen and to
     * createGame. An empty list disables the create button in extractRenderState.
     */
    private final ArrayList<Identifier> selected = new ArrayList<>(List.of(Minimega.id("cavern"), Minimega.id("temple")));
    /**
     * Initial value shown by the game size slider, whose choices are 4/8 or 8/16 depending on
     * power.
     */
    private int players = Minimega.getPower().maxPlayerCount();
    private GlideGameType gameType = GlideGameType.TIME_ATTACK;
    private boolean solo = false;
    private boolean online = false;
    private boolean publicGame = false;

    protected final Panel tooltipBox;
    protected ScrollableRenderer scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());
    private final boolean hasTooltip = false;
    /**
     * Focused element seen on the previous background pass; comparing against it detects focus
     * changes so the description scroll can be reset.
     */
    private GuiEventListener lastTooltipListener;

    public LegacyGlideScreen(LegacyMinigamesScreen screen) {
        // The x position centres the panel together with the 161-wide tooltip box to its right.
        // For example, a 480-wide screen gives (480-(245+161))/2 = 37. The panel is 218 tall, or
        // 195 on VERY_WEAK power, and sits 21 below vertical centre.
        super(s -> Panel.createPanel(s,(p)->(s.width-(p.width+161))/2,(p)->(s.height-p.height)/2+21,245,218-(Minimega.getPower() == Minimega.Power.VERY_WEAK ? 23 : 0)),
                Component.translatable("minimega.glide"));

        // The description box is tied to the panel and is 161 wide, matching the width reserved in
        // the x calculation above.
        this.tooltipBox = Panel.tooltipBoxOf(panel, 161);
        parent = screen;
        widget = new AbstractWidget[9];
        // Widths here are provisional; init resets every widget to the accessor width again each
        // time it runs.
        int buttonWidth = accessor.getInteger("buttonWidth", 220);
        // Checking online enables the public box and disables the solo box, so online and solo
        // cannot both be picked through these controls. The lambda reads widget[1] and widget[4]
        // only when clicked, after the array is filled.
        widget[0] = new TickBox(0, 0, buttonWidth, online, box -> Component.translatable("minimega.onlineGame"), box -> null, (c) -> {boolean isSelected = c.selected; widget[1].active = isSelected; widget[4].active = !isSelected; online = isSelected;});
        widget[1] = new TickBox(0, 0, buttonWidth, publicGame, box -> Component.translatable("minimega.publicGame"), box -> null, (c) -> {boolean isSelected = c.selected; publicGame = isSelected;});
        // The public box starts inactive because online starts false; it only becomes usable
        // through the online callback.
        widget[1].active = online;
        widget[2] = new TickBox(0, 0, buttonWidth, false, box -> Component.translatable("minimega.allowFriendsOfFriends"), box -> null, (c) -> {});
        widget[3] = new TickBox(0, 0, buttonWidth, false, box -> Component.translatable("minimega.inviteOnly"), box -> null, (c) -> {});
        // Solo disables the game size slider, since its player count does not apply to a solo run.
        widget[4] = new TickBox(0, 0, buttonWidth, false, box -> Component.translatable("minimega.solo"), box -> null, (c) -> {boolean isSelected = c.selected; widget[7].active = !isSelected; solo = isSelected;});
        // Opens map selection with this screen as parent, giving it the live selected list rather
        // than a snapshot.
        widget[5] = LegacyButtonUtil.builder(Component.translatable("minimega.selectMaps"), (sender) -> {
            minecraft.setScreen(new LegacyMapSelectionScreen(this, selected));
        }).build();
        // Cycles through every GlideGameType value. The label shows score attack only for
        // SCORE_ATTACK and time attack for anything else.
        widget[6] = new LegacySliderButton(0, 0, buttonWidth, 16, (c) -> c.getDefaultMessage(Component.translatable("minimega.gameType"),(Component.translatable(c.getObjectValue() == GlideGameType.SCORE_ATTACK ? "minimega.scoreAttack" : "minimega.timeAttack"))), (box) -> null, gameType, () -> Arrays.stream(GlideGameType.values()).toList(), (c) -> gameType = c.getObjectValue());
        // Offers exactly two sizes. Devices that cannot support 16 players get 4 or 8; others get
        // 8 or 16.
        widget[7] = new LegacySliderButton(0, 0, buttonWidth, 16, (c) -> c.getDefaultMessage(Component.translatable("minimega.gameSize"),Component.translatable("minimega.xPlayers", c.getObjectValue()+"")), (box) -> null, players, () -> List.of(Minimega.getPower().cannotSupport16Players() ? 4 : 8, Minimega.getPower().cannotSupport16Players() ? 8 : 16), (c) -> players = c.getObjectValue());
        widget[8] = LegacyButtonUtil.builder(Component.translatable("minimega.createGame"), this::createGame).build();
    }

    private void createGame(Button button) {
        // The supplier always returns true. All settings come from the fields kept in step by the
        // widget callbacks.
        GlideScreen.createGame(() -> true, this, selected, players, gameType, online, solo, publicGame, minecraft);
    }

    @Override
    public void addControlTooltips(ControlTooltip.Renderer renderer) {
        super.addControlTooltips(renderer);
        OptionsScreen.setupSelectorControlTooltips(renderer, this);
    }



    /**
     * Thin static wrapper over LevelSummary.hasCommands.
     */
    public static boolean hasCommands(LevelSummary summary) {
        return summary.hasCommands();
    }

    /**
     * Rethrows the checked IOException unchecked so callers need no try block.
     */
    public static LevelStorageSource.LevelStorageAccess getSummaryAccess(LevelStorageSource levelSource, LevelSummary summary) {
        try {
            return levelSource.createAccess(summary.getLevelId());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    protected void init() {
        // Stores a -20 adjustment under "mmprop" for VERY_WEAK power and 0 otherwise,
        // re-registered on every init.
        accessor.putIntegerBearer("mmprop", Bearer.of(Minimega.getPower() == Minimega.Power.VERY_WEAK ? -20 : 0));
        tooltipBox.init();

        panel.init();

        // Running vertical offset. Each placed widget adds its height plus 3, so a 20-high button
        // pushes the next one down by 23.
        int y = 0;
        int buttonWidth = accessor.getInteger("buttonWidth", 220);
        int buttonHeight = accessor.getInteger("buttonHeight", 20);
        boolean sd = LegacyOptions.getUIMode().isSD();
        // A skipped widget is not positioned, added, or counted toward y, so no gap is left where
        // the slider would be.
        for (AbstractWidget button : widget) {
            // the game size slider is hidden on very weak devices
            if (Minimega.getPower() == Minimega.Power.VERY_WEAK && button == widget[7]) {
                continue;
            }
            // SD mode uses a tighter inset of 8 across and 33 down, against 13 and 49 otherwise.
            button.setPosition(panel.x + (sd ? 8 : 13), panel.y + (sd ? 33 : 49) + y);
            if (button instanceof AbstractWidget c) c.setWidth(buttonWidth);
            if (button instanceof Button c) c.setHeight(buttonHeight);
            addRenderableWidget(button);
            y += button.getHeight() + 3;
        }
    }

    @Override
    public boolean mouseScrolled(double d, double e, double f, double g) {
        // Scrolling over the description box goes to its scroll renderer first. The screen only
        // handles it if that renderer does not consume it.
        if (tooltipBox.isHovered(d, e) && scrollableRenderer.mouseScrolled(g)) return true;
        return super.mouseScrolled(d, e, f, g);
    }

    @Override
    public void renderDefaultBackground(GuiGraphicsExtractor guiGraphics, int i, int j, float f) {
        super.renderDefaultBackground(guiGraphics, i, j, f);
        // When focus moves to another widget, the description scroll is reset to the top so the
        // new text is not shown part-way down.
        if (getFocused() != lastTooltipListener) {
            lastTooltipListener = getFocused();
            scrollableRenderer.scrolled.set(0);
        }
        // The description box is drawn before the panel, so the panel's left edge overlaps the
        // box's 2-pixel tuck-in.
        renderTooltipBox(guiGraphics, panel);
        panel.extractRenderState(guiGraphics, i, j, f);
        guiGraphics.pose().pushMatrix();
        // Half-pixel shift for the recessed frame only, slightly reduced when horizontal artifacts
        // are reported. The push/pop keeps it from affecting later drawing.
        guiGraphics.pose().translate(LegacyRenderUtil.hasHorizontalArtifacts() ? 0.46f : 0.5f, 0f);
        // Icon size and position can be overridden through the accessor and default relative to
        // the panel corner.
        int r = accessor.getInteger("saveIcon.size", 29);
        int ax = accessor.getInteger("saveIcon.x", panel.x + 14);
        int ay = accessor.getInteger("saveIcon.y", panel.y + 10);

        // The frame sits 2 left and 1 above the icon and is r+3 square, so 32 pixels for the
        // default 29-pixel icon.
        FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.SQUARE_RECESSED_PANEL, ax - 2, ay - 1, r + 3, r + 3);
        guiGraphics.pose().popMatrix();

        guiGraphics.pose().pushMatrix();
        // Icon and title get their own small vertical nudge inside a separate push/pop.
        guiGraphics.pose().translate(0, 0.6f);
        FactoryGuiGraphics.of(guiGraphics).blitSprite(Minimega.id("glide/glide"), ax, ay, r, r);
        LegacyFontUtil.applySDFont(c -> guiGraphics.text(font, "Glide", accessor.getInteger("nameText.x", panel.x + 48), accessor.getInteger("nameText.y", panel.y + 12), CommonColor.GRAY_TEXT.get(), false));
        guiGraphics.pose().popMatrix();
    }
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float tickDelta) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, tickDelta);
        // Re-evaluated every frame, so changes made on the map selection screen show as soon as
        // this screen renders again. The null check guards against rendering before the array is
        // filled.
        AbstractWidget openButton = widget[8];
        if (openButton != null) {
            openButton.active = !selected.isEmpty();
            openButton.setTooltip(openButton.active ? null : Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)));
            // The label itself is swapped to the no-maps text only when Legacy4j is installed; the
            // red tooltip is set regardless.
            if (ModLoader.isLegacy4jInstalled()) openButton.setMessage(Component.translatable(openButton.active ? "minimega.createGame" : "minimega.noMapsSelected"));
        }
    }
    private void renderTooltipBox(GuiGraphicsExtractor guiGraphics, LayoutElement panel) {
        renderTooltipBox(guiGraphics, panel, 0);
    }

    /**
     * Positions the box flush against the panel's right edge, 2 pixels inside it, starting 5 down
     * and 10 shorter than the panel.
     */
    private void renderTooltipBox(GuiGraphicsExtractor guiGraphics, LayoutElement panel, int xOffset) {
        renderTooltipBox(guiGraphics, panel.getX() + panel.getWidth() - 2 + xOffset, panel.getY() + 5, PackAlbum.Selector.getDefaultWidth(), panel.getHeight() - 10);
    }

    /**
     * Matches the listener by identity against each widget slot. Null gives an empty label, and
     * any other listener falls through to a placeholder text. Slots 6 and 8 both describe the game
     * type currently chosen on the slider, and the cast assumes slot 6 is always a
     * LegacySliderButton.
     */
    private MultiLineLabel getLabel(GuiEventListener listener, int i) {
        if (listener == null) return MultiLineLabel.create(font, i);
        if (listener == widget[0]) return MultiLineLabel.create(font, Component.literal("When enabled, the game will be an online game."), i);
        if (listener == widget[1]) return MultiLineLabel.create(font, Component.literal("When enabled, allows players that are not your friends to find and join your game."), i);
        if (listener == widget[2]) return MultiLineLabel.create(font, Component.literal("When enabled, friends of people in your Friends List can join the game."), i);
        if (listener == widget[3]) return MultiLineLabel.create(font, Component.literal("When enabled, only invited players can join."), i);
        if (listener == widget[4]) return MultiLineLabel.create(font, Component.literal("Offline only mode where you can practice the level using additional options that allow you to restart the race from the start, or from a previous checkpoint."), i);
        if (listener == widget[5]) return MultiLineLabel.create(font, Component.literal("Select the maps that you want to play with."), i);
        if (listener == widget[6]) return MultiLineLabel.create(font, Component.literal(((LegacySliderButton<?>)listener).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!"), i);
        if (listener == widget[7]) return MultiLineLabel.create(font, Component.literal("The maximum player count of the game."), i);
        if (listener == widget[8]) return MultiLineLabel.create(font, Component.literal(((LegacySliderButton<?>)widget[6]).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!"), i);
        return MultiLineLabel.create(font, Component.literal("missingno"), i);
    }

    /**
     * Same mapping as getLabel but returns the raw Component, which the description box wraps
     * through its own cache. The two methods must be edited together to keep texts matching.
     */
    private Component getComponents(GuiEventListener listener) {
        if (listener == null) return Component.empty();
        if (listener == widget[0]) return Component.literal("When enabled, the game will be an online game.");
        if (listener == widget[1]) return Component.literal("When enabled, allows players that are not your friends to find and join your game.");
        if (listener == widget[2]) return Component.literal("When enabled, friends of people in your Friends List can join the game.");
        if (listener == widget[3]) return Component.literal("When enabled, only invited players can join.");
        if (listener == widget[4]) return Component.literal("Offline only mode where you can practice the level using additional options that allow you to restart the race from the start, or from a previous checkpoint.");
        if (listener == widget[5]) return Component.literal("Select the maps that you want to play with.");
        if (listener == widget[6]) return Component.literal(((LegacySliderButton<?>)listener).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!");
        if (listener == widget[7]) return Component.literal("The maximum player count of the game.");
        if (listener == widget[8]) return Component.literal(((LegacySliderButton<?>)widget[6]).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!");
        return Component.literal("missingno");
    }

    /**
     * Convenience overload that describes whichever element currently has focus.
     */
    private MultiLineLabel getLabel(int i) {
        return getLabel(this.getFocused(), i);
    }

    /**
     * Wraps the focused widget's text to the default selector width minus 16. It picks the SD or
     * HD cache, then clips it to whole lines above the image reserved at the bottom. For example,
     * an HD box of height 208 leaves 208-50-78 = 80 pixels, which is 6 lines of 12, giving a
     * 72-pixel scroll area.
     */
    private void renderTooltipBox(GuiGraphicsExtractor guiGraphics, int x, int y, int w, int h) {
        LegacyRenderUtil.renderPointerPanel(guiGraphics, x, y, w, h);
        Identifier id = Minimega.id("textures/gui/glide/mgo3.png");
        boolean sd = LegacyOptions.getUIMode().isSD();
        int availableWidth = PackAlbum.Selector.getDefaultWidth() - 16;
        int lineSize = sd ? 8 : 12;
        int startingY = y + 10;
        int startingX = x + (sd ? 5 : 8);
        int packTextDist = sd ? 52 : 78;
        int heightRest = h - 50 - (id == null ? 0 : packTextDist);
        int visibleLineCount = heightRest / lineSize;
        MultiLineLabel label = (sd ? LegacyTooltipReckoning.sdLabelsCache : LegacyTooltipReckoning.labelsCache).apply(getComponents(getFocused()), availableWidth);
        scrollableRenderer.extractRenderState(guiGraphics, startingX, startingY, availableWidth, lineSize * visibleLineCount, () -> label.visitLines(TextAlignment.LEFT, startingX, startingY, lineSize, guiGraphics.textRenderer()));
        // Draws the whole image at 145x72 (95x47 in SD), with its top packTextDist above the box
        // bottom, in the space left out of the scroll area.
        FactoryGuiGraphics.of(guiGraphics).blit(id, startingX, y + h - packTextDist, 0.0F, 0.0F, sd ? 95 : 145, sd ? 47 : 72, sd ? 95 : 145, sd ? 47 : 72);
    }

}
