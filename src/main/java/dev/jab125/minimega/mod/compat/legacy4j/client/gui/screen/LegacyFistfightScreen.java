/*
 * Builds the Legacy4J-styled setup panel for creating a Fistfight game. The constructor creates
 * seven widgets: four tick boxes, a map selection button, a player-count slider and a create
 * button. These widgets write into the selected, players, online and publicGame fields, and
 * createGame hands those fields to FistfightScreen.createGame. init stacks the widgets vertically
 * inside the panel. The background pass draws the icon, the title and a side box that describes
 * the focused widget, and resets that box's scroll whenever focus moves. Each render disables the
 * create button while no maps are selected. On VERY_WEAK power the panel is shorter and the slider
 * is left out of the layout.
 */
package dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.screen.join.FistfightScreen;

import java.util.ArrayList;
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
     * Indexes are fixed: getLabel and getComponents pick a description by comparing the focused
     * listener by identity with each slot.
     */
    private final AbstractWidget[] widget;
    /**
     * Starts with six map ids, and this same list object is handed to LegacyMapSelectionScreen; an
     * empty list disables the create button.
     */
    private final ArrayList<Identifier> selected;
    /**
     * Starts at the power level's maximum player count and is overwritten by the slider callback.
     */
    private int players;
    private boolean online;
    private boolean publicGame;
    protected final Panel tooltipBox;
    protected ScrollableRenderer scrollableRenderer;
    private final boolean hasTooltip = false;
    /**
     * Focused listener seen in the previous background pass, kept so a focus change can reset the
     * description scroll.
     */
    private GuiEventListener lastTooltipListener;

    public LegacyFistfightScreen(LegacyMinigamesScreen screen) {
        // x centres the panel together with the 161-wide tooltip box; for example, a 480-wide
        // screen gives (480 - (245 + 161)) / 2 = 37. The height is 183, or 160 on VERY_WEAK.
        super((s) -> Panel.createPanel(s, (p) -> (s.width - (p.width + 161)) / 2, (p) -> (s.height - p.height) / 2 + 21, 245, 183 - (Minimega.getPower() == Minimega.Power.VERY_WEAK ? 23 : 0)), Component.translatable("minimega.fistfight"));
        this.selected = new ArrayList<>(List.of(
                Minimega.id("bedrock_box"), Minimega.id("crimson_fortress"), Minimega.id("skylines"),
                Minimega.id("trial_chamber"), Minimega.id("undersea_oasis"), Minimega.id("skywars")
        ));
        this.players = Minimega.getPower().maxPlayerCount();
        this.tooltipBox = Panel.tooltipBoxOf(this.panel, 161);
        this.scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());

        this.parent = screen;
        widget = new AbstractWidget[7];
        int buttonWidth = accessor.getInteger("buttonWidth", 220);
        // Turning "online" on or off also enables or disables the public-game box. widget[1] is
        // only read when this callback runs, after it has been assigned below.
        widget[0] = new TickBox(0, 0, buttonWidth, this.online, (b) -> Component.translatable("minimega.onlineGame"), (b) -> null, (t) -> {
            boolean b = t.selected;
            widget[1].active = b;
            this.online = b;
        });
        widget[1] = new TickBox(0, 0, buttonWidth, this.publicGame, (b) -> Component.translatable("minimega.publicGame"), (b) -> null, (t) -> {
            var b = t.selected;
            this.publicGame = b;
        });
        // online starts false, so the public-game box starts inactive until the online box is
        // ticked.
        widget[1].active = this.online;
        widget[2] = new TickBox(0, 0, buttonWidth, false, (b) -> Component.translatable("minimega.allowFriendsOfFriends"), (b) -> null, (t) -> {
        });
        widget[3] = new TickBox(0, 0, buttonWidth, false, (b) -> Component.translatable("minimega.inviteOnly"), (b) -> null, (t) -> {
        });
        widget[4] = LegacyButtonUtil.builder(Component.translatable("minimega.selectMaps"), (b) -> {
            this.minecraft.setScreen(new LegacyMapSelectionScreen(this, this.selected));
        }).build();
        // The value is shown as "N players", using the slider's current object value.
        this.widget[5] = new LegacySliderButton(0, 0, buttonWidth, 16, (b) -> {
            return b.getDefaultMessage(Component.translatable("minimega.gameSize"), Component.translatable("minimega.xPlayers", new Object[]{"" + b.getObjectValue()}));
        }, (b) -> {
            return null;
        }, this.players, () -> {
            // Offers 4 and 8 when the power level cannot support 16 players, and 8 and 16
            // otherwise.
            return List.of(Minimega.getPower().cannotSupport16Players() ? 4 : 8, Minimega.getPower().cannotSupport16Players() ? 8 : 16);
        }, (b) -> {
            this.players = (Integer)b.getObjectValue();
        });
        this.widget[6] = LegacyButtonUtil.builder(Component.translatable("minimega.createGame"), this::createGame).build();
    }


    private void createGame(Button b) {
        // Passes the current field values, so the choices at the moment of the click are what get
        // used.
        FistfightScreen.createGame(() -> true, this, selected, players, online, publicGame, minecraft);
    }

    @Override
    public void addControlTooltips(ControlTooltip.Renderer renderer) {
        super.addControlTooltips(renderer);
        // Adds the selector hints used by the options screen on top of the base panel hints.
        OptionsScreen.setupSelectorControlTooltips(renderer, this);
    }

    protected void init() {
        accessor.putIntegerBearer("mmprop", Bearer.of(Minimega.getPower() == Minimega.Power.VERY_WEAK ? -20 : 0));
        this.tooltipBox.init();
        this.panel.init();
        int i = 0;
        int buttonWidth = accessor.getInteger("buttonWidth", 220);
        int buttonHeight = accessor.getInteger("buttonHeight", 20);
        boolean sd = LegacyOptions.getUIMode().isSD();
        // Each widget is placed 3 pixels below the previous one. In HD the first sits at panel.y +
        // 49, and the second at panel.y + 49 + height + 3.
        for (AbstractWidget abstractWidget : widget) {
            // Skipping the slider here also skips adding it as a widget, so it leaves no gap and
            // cannot be focused.
            if (Minimega.getPower() == Minimega.Power.VERY_WEAK && abstractWidget == widget[5]) continue;
            abstractWidget.setPosition(this.panel.x + (sd ? 8 : 13), this.panel.y + (sd ? 33 : 49) + i);
            if (abstractWidget instanceof AbstractWidget button) {
                button.setWidth(buttonWidth);
            }
            if (abstractWidget instanceof Button button) {
                button.setHeight(buttonHeight);
            }
            this.addRenderableWidget(abstractWidget);
            i += abstractWidget.getHeight() + 3;
        }
    }

    public boolean mouseScrolled(double d, double e, double f, double g) {
        // The scroll goes to the description text only when the pointer is over the tooltip box
        // and the text scroller uses it; otherwise the normal screen scroll handling runs.
        return this.tooltipBox.isHovered(d, e) && this.scrollableRenderer.mouseScrolled(g) || super.mouseScrolled(d, e, f, g);
    }

    public void renderDefaultBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderDefaultBackground(guiGraphics, mouseX, mouseY, partialTick);
        // When focus moves to another widget, the description scroll goes back to the top so the
        // new text starts at its first line.
        if (this.getFocused() != this.lastTooltipListener) {
            this.lastTooltipListener = this.getFocused();
            scrollableRenderer.scrolled.set(0);
        }
        renderTooltipBox(guiGraphics, this.panel);
        this.panel.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.pose().pushMatrix();
        // The x offset is half a pixel, or slightly less when horizontal artifacts are reported,
        // and it applies only to the recessed frame.
        guiGraphics.pose().translate(LegacyRenderUtil.hasHorizontalArtifacts() ? 0.46F : 0.5F, 0.0F);
        int iconSize = accessor.getInteger("saveIcon.size", 29);
        int iconX = accessor.getInteger("saveIcon.x", this.panel.x + 14);
        int iconY = accessor.getInteger("saveIcon.y", this.panel.y + 10);
        // The frame starts 2 pixels left of and 1 pixel above the icon and is 3 pixels larger on
        // each axis, so it surrounds the icon drawn below.
        FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.SQUARE_RECESSED_PANEL, iconX - 2, iconY - 1, iconSize + 3, iconSize + 3);
        guiGraphics.pose().popMatrix();
        guiGraphics.pose().pushMatrix();
        guiGraphics.pose().translate(0.0F, 0.6F);
        FactoryGuiGraphics.of(guiGraphics).blitSprite(Minimega.id("fistfight/fistfight"), iconX, iconY, iconSize, iconSize);
        LegacyFontUtil.applySDFont((b) -> guiGraphics.text(font, "Fistfight", accessor.getInteger("nameText.x", this.panel.x + 48), accessor.getInteger("nameText.y", this.panel.y + 12), CommonColor.GRAY_TEXT.get(), false));
        guiGraphics.pose().popMatrix();
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
        var open = this.widget[6];
        if (open != null) {
            // This is re-evaluated on every frame, so removing every map in the selection screen
            // disables the button as soon as this screen renders again.
            open.active = !selected.isEmpty();
            open.setTooltip(!open.active ? Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)) : null);
            if (ModLoader.isLegacy4jInstalled()) {
                // With Legacy4J installed, the button text itself also changes to the no-maps
                // message.
                open.setMessage(Component.translatable(open.active ? "minimega.createGame" : "minimega.noMapsSelected"));
            }
        }
    }

    private void renderTooltipBox(GuiGraphicsExtractor guiGraphics, LayoutElement panel) {
        this.renderTooltipBox(guiGraphics, panel, 0);
    }

    private void renderTooltipBox(GuiGraphicsExtractor guiGraphics, LayoutElement panel, int xOffset) {
        // The box's left edge sits 2 pixels inside the panel's right edge, 5 pixels below its top,
        // and it is 10 pixels shorter than the panel.
        this.renderTooltipBox(guiGraphics, panel.getX() + panel.getWidth() - 2 + xOffset, panel.getY() + 5, PackAlbum.Selector.getDefaultWidth(), panel.getHeight() - 10);
    }

    /**
     * Returns an empty label for no focus and a placeholder text for any unmatched listener,
     * including the create button.
     */
    private MultiLineLabel getLabel(GuiEventListener listener, int width) {
        if (listener == null) return MultiLineLabel.create(this.font, width);
        if (listener == widget[0]) {
            return MultiLineLabel.create(this.font, Component.literal("When enabled, the game will be an online game."), width);
        }
        if (listener == widget[1]) {
            return MultiLineLabel.create(this.font, Component.literal("When enabled, allows players that are not your friends to find and join your game."), width);
        }
        if (listener == widget[2]) {
            return MultiLineLabel.create(this.font, Component.literal("When enabled, friends of people in your Friends List can join the game."), width);
        }
        if (listener == widget[3]) {
            return MultiLineLabel.create(this.font, Component.literal("When enabled, only invited players can join."), width);
        }
        if (listener == widget[4]) {
            return MultiLineLabel.create(this.font, Component.literal("Select the maps that you want to play with."), width);
        }
        if (listener == widget[5]) {
            return MultiLineLabel.create(this.font, Component.literal("The maximum player count of the game."), width);
        }
        return MultiLineLabel.create(this.font, Component.literal("missingno"), width);
    }

    /**
     * Holds the same widget-to-text mapping as getLabel, but returns an unwrapped Component for
     * the cached label lookup in renderTooltipBox.
     */
    private Component getComponents(GuiEventListener listener) {
        if (listener == null) return Component.empty();
        if (listener == widget[0]) {
            return Component.literal("When enabled, the game will be an online game.");
        }
        if (listener == widget[1]) {
            return  Component.literal("When enabled, allows players that are not your friends to find and join your game.");
        }
        if (listener == widget[2]) {
            return Component.literal("When enabled, friends of people in your Friends List can join the game.");
        }
        if (listener == widget[3]) {
            return Component.literal("When enabled, only invited players can join.");
        }
        if (listener == widget[4]) {
            return Component.literal("Select the maps that you want to play with.");
        }
        if (listener == widget[5]) {
            return Component.literal("The maximum player count of the game.");
        }
        return Component.literal("missingno");
    }

    private MultiLineLabel getLabel(int width) {
        GuiEventListener focused = this.getFocused();
        return getLabel(focused, width);
    }

    private void renderTooltipBox(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        LegacyRenderUtil.renderPointerPanel(graphics, x, y, width, height);
        Identifier background = Minimega.id("textures/gui/fistfight/mgo70.png");
        boolean sd = LegacyOptions.getUIMode().isSD();
        int descriptionWidth = PackAlbum.Selector.getDefaultWidth() - 16;
        int lineHeight = sd ? 8 : 12;
        int left = x + (sd ? 5 : 8);
        int descriptionFromBottom = sd ? 52 : 78;
        // The image path is never null here, so the image height is always subtracted. For an HD
        // box of height 173 this gives (173 - 50 - 78) / 12 = 3 lines.
        int visibleLines = (height - 50 - (background == null ? 0 : descriptionFromBottom)) / lineHeight;
        // Gets the wrapped label from the SD or HD cache, keyed by the focused widget's text and
        // the description width.
        MultiLineLabel label = (sd ? LegacyTooltipReckoning.sdLabelsCache : LegacyTooltipReckoning.labelsCache).apply(this.getComponents(this.getFocused()), descriptionWidth);
        // The scroller clips the text to visibleLines * lineHeight pixels, starting 10 pixels
        // below the top of the box.
        this.scrollableRenderer.extractRenderState(graphics, left, y + 10, descriptionWidth, visibleLines * lineHeight, () -> {
            label.visitLines(TextAlignment.LEFT, left, y + 10, lineHeight, graphics.textRenderer());
        });
        // The image sits descriptionFromBottom pixels above the box's bottom edge and is drawn
        // whole: 145 by 72 in HD, 95 by 47 in SD.
        FactoryGuiGraphics.of(graphics).blit(background, left, y + height - descriptionFromBottom, 0.0F, 0.0F, sd ? 95 : 145, sd ? 47 : 72, sd ? 95 : 145, sd ? 47 : 72);
    }
}
