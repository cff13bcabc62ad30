/*
 * Sets up a Fistfight game through a panel with a column of tick boxes, a map-selection button, a
 * player-count slider and a create button, next to a scrollable box that describes whichever
 * widget has focus. Widget callbacks write into the selected, players, online and publicGame
 * fields. The create button passes those fields to FistfightScreen.createGame. method_25426 lays
 * the widgets out from the panel position, and each frame re-checks the map list to enable or
 * disable creation.
 */
package dev.jab125.minimega.client.screen.legacy4j;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.client.screen.join.FistfightScreen;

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

import wily.factoryapi.base.client.FactoryGuiGraphics;
import wily.legacy.client.CommonColor;
import wily.legacy.client.screen.ControlTooltip;
import wily.legacy.client.screen.LegacyScrollRenderer;
import wily.legacy.client.screen.LegacySliderButton;
import wily.legacy.client.screen.OptionsScreen;
import wily.legacy.client.screen.Panel;
import wily.legacy.client.screen.PanelBackgroundScreen;
import wily.legacy.client.screen.ScrollableRenderer;
import wily.legacy.client.screen.TickBox;
import wily.legacy.util.LegacySprites;
import wily.legacy.util.ScreenUtil;

public class LegacyFistfightScreen extends PanelBackgroundScreen {
    /**
     * Slots are referenced by index everywhere: 0 online, 1 public, 2 and 3 tick boxes with empty
     * callbacks, 4 map selection, 5 player count, 6 create. getLabel and the layout loop both
     * depend on this order.
     */
    private final class_339[] widget;

    /**
     * The same list object is given to LegacyMapSelectionScreen, and method_25394 reads its size
     * every frame, so an empty list disables the create button.
     */
    private ArrayList<class_2960> selected = new ArrayList<>(List.of(
            Minimega.id("bedrock_box"),
            Minimega.id("crimson_fortress"),
            Minimega.id("skylines"),
            Minimega.id("trial_chamber"),
            Minimega.id("undersea_oasis")
    ));
    /**
     * This is only the starting value. The slider offers two counts: 4 and 8 when
     * cannotSupport16Players is true, otherwise 8 and 16.
     */
    private int players = Minimega.getPower().maxPlayerCount();
    private boolean online;
    private boolean publicGame;

    public LegacyFistfightScreen(LegacyMinigamesScreen screen) {
        // The panel is centred horizontally and sits 21 below vertical centre; for a screen
        // field_22789 of 480, x = (480 - 245) / 2 = 117 by integer division. Height is 183, or 160
        // on VERY_WEAK, where the layout loop skips the slider row.
        super(s -> Panel.createPanel(s, p -> (s.field_22789 - (p.width + 0)) / 2, p -> (s.field_22790 - p.height) / 2 + 21, 245, 183-(Minimega.getPower() == Minimega.Power.VERY_WEAK ? 23 : 0)), class_2561.method_43471("minimega.fistfight"));
        this.parent = screen;
        widget = new class_339[7];
        // The callback copies the tick state into online and into widget[1].field_22763. It refers
        // to widget[1] before that slot is filled, which works because it only runs on a later
        // toggle.
        widget[0] = new TickBox(0, 0, 220, online, b -> class_2561.method_43471("minimega.onlineGame"), b -> null, t -> {
            boolean b = t.selected;
            widget[1].field_22763 = b;
            online = b;
        });
        widget[1] = new TickBox(0, 0, 220, publicGame, b -> class_2561.method_43471("minimega.publicGame"), b -> null, t -> {
            boolean b = t.selected;
            publicGame = b;
        });
        // The online callback does not fire during construction, so the public box's flag is
        // synced by hand here.
        widget[1].field_22763 = online;
        widget[2] = new TickBox(0, 0, 220, false, b -> class_2561.method_43471("minimega.allowFriendsOfFriends"), b -> null, t -> {});
        widget[3] = new TickBox(0, 0, 220, false, b -> class_2561.method_43471("minimega.inviteOnly"), b -> null, t -> {});
        widget[4] = class_4185.method_46430(class_2561.method_43471("minimega.selectMaps"), b -> field_22787.method_1507(new LegacyMapSelectionScreen(this, this.selected))).method_46431();
        widget[5] = new LegacySliderButton(0, 0, 220, 16, b -> b.getDefaultMessage(class_2561.method_43471("minimega.gameSize"), class_2561.method_43469("minimega.xPlayers", String.valueOf(b.getObjectValue()))), b -> null, this.players, () -> List.of(Minimega.getPower().cannotSupport16Players() ? 4 : 8, Minimega.getPower().cannotSupport16Players() ? 8 : 16), b -> this.players = (int) b.getObjectValue());
        widget[6] = class_4185.method_46430(class_2561.method_43471("minimega.createGame"), this::createGame).method_46431();
    }

    private void createGame(class_4185 b) {
        FistfightScreen.createGame(() -> true, this, selected, players, online, publicGame, this.field_22787);
    }

    @Override
    public void addControlTooltips(ControlTooltip.Renderer renderer) {
        super.addControlTooltips(renderer);
        OptionsScreen.setupSelectorControlTooltips(renderer, this);
    }

    @Override
    protected void method_25426() {
        this.panel.init();

        tooltipBox.init();
        int offset = 0;
        // Each widget is stacked at panel.x + 13, starting 49 below the panel top, and each row
        // advances by its own height plus 3, so the 16-high slider pushes the next row down 19.
        // Buttons are widened to 220 to match the tick boxes.
        for (class_339 abstractWidget : this.widget) {
            // Skipping here also skips the offset step, so the following rows close the gap.
            if (Minimega.getPower() == Minimega.Power.VERY_WEAK && abstractWidget == widget[5]) continue;
            abstractWidget.method_48229(this.panel.x + 13, this.panel.y + 49 + offset);
            if (abstractWidget instanceof class_4185 button) button.method_25358(220);
            this.method_37063(abstractWidget);
            offset += abstractWidget.method_25364() + 3;
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // A scroll over the description box only stops here if the scrollable renderer reports it
        // consumed; otherwise the base screen handles it.
        if (tooltipBox.isHovered(mouseX, mouseY) && this.scrollableRenderer.mouseScrolled(verticalAmount)) return true;
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void renderDefaultBackground(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderDefaultBackground(guiGraphics, mouseX, mouseY, partialTick);
        if (getLabel(99) == null) this.scrollableRenderer.scrolled.set(0);
        renderTooltipBox(guiGraphics, this.panel);
        this.panel.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(0.5f,0,0);
        FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.SQUARE_RECESSED_PANEL, this.panel.x + 12, this.panel.y + 9, 32, 32);
        guiGraphics.method_51448().method_22909();
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(0,0.5f,0);
        FactoryGuiGraphics.of(guiGraphics).blitSprite(Minimega.id("fistfight/fistfight"), this.panel.x + 14, this.panel.y + 10, 29, 29);
        guiGraphics.method_51433(this.field_22793, "Fistfight", panel.x + 48, panel.y + 12, CommonColor.INVENTORY_GRAY_TEXT.get(), false);
        guiGraphics.method_51448().method_22909();
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        var open = widget[6];
        if (open != null) {
            open.field_22763 = !this.selected.isEmpty();
            // With no maps, a red noMapsSelected tooltip is attached; once maps exist the tooltip
            // is cleared to null.
            open.method_47400(open.field_22763 ? null : class_7919.method_47407(class_2561.method_43471("minimega.noMapsSelected").method_27692(class_124.field_1061)));
            if (ModLoader.getInstance().isModLoaded("legacy")) {
                open.method_25355(class_2561.method_43471(open.field_22763 ? "minimega.createGame" : "minimega.noMapsSelected"));
            }
        }
    }
    private void renderTooltipBox(class_332 guiGraphics, class_8021 panel) {
        renderTooltipBox(guiGraphics, panel, 0);
    }

    private void renderTooltipBox(class_332 guiGraphics, class_8021 panel, int xOffset) {
        // The box overlaps the panel's right edge by 2. For a 245-wide panel at x 117 that gives x
        // = 360, and a 183-high panel gives a box 173 high starting 5 below the panel top.
        renderTooltipBox(guiGraphics, panel.method_46426() + panel.method_25368() - 2 + xOffset, panel.method_46427() + 5, 161, panel.method_25364() - 10);
    }

    /**
     * The focused listener is matched by identity. Null focus uses method_61133 with no text, and
     * any other listener, including the create button in widget[6], gets the placeholder text
     * missingno.
     */
    private class_5489 getLabel(class_364 listener, int width) {
        if (listener == null) return class_5489.method_61133(this.field_22793, width);
        else if (listener == widget[0]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, the game will be an online game."), width);
        else if (listener == widget[1]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, allows players that are not your friends to find and join your game."), width);
        else if (listener == widget[2]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, friends of people in your Friends List can join the game."), width);
        else if (listener == widget[3]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, only invited players can join."), width);
        else if (listener == widget[4]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("Select the maps that you want to play with."), width);
        else if (listener == widget[5]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("The maximum player count of the game."), width);
        else return class_5489.method_30890(this.field_22793, class_2561.method_43470("missingno"), width);
    }

    private class_5489 getLabel(int width) {
        class_364 focused = method_25399();
        return getLabel(focused, width);
    }

    /**
     * Field initialisers run after the superclass constructor returns, so this reads the panel
     * that constructor built.
     */
    protected final Panel tooltipBox = Panel.tooltipBoxOf(panel, 161);
    protected ScrollableRenderer scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());
    private boolean hasTooltip = false;
    private void renderTooltipBox(class_332 graphics, int x, int y, int width, int height) {
        if (hasTooltip) return;
        ScreenUtil.renderPointerPanel(graphics, x, y, width, height);
        class_2960 background = Minimega.id("textures/gui/fistfight/mgo70.png");
        var label = getLabel(145);
        this.scrollableRenderer.render(graphics, x + 8, y + 10, 146, 111, () -> label.method_30893(graphics, x + 8, y + 10, 12, 0xFFFFFF));
        FactoryGuiGraphics.of(graphics).blit(background, x + 8, y + height - 76, 0.0f, 0.0f, 145, 72, 145, 72);
    }
}
