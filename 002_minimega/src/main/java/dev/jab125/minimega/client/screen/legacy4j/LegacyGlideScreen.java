package dev.jab125.minimega.client.screen.legacy4j;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.client.screen.join.GlideScreen;
import dev.jab125.minimega.util.controller.glide.GlideGameType;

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

public class LegacyGlideScreen extends PanelBackgroundScreen {
    /**
     * Slot order: 0 online, 1 public, 2 and 3 tick boxes with empty callbacks, 4 solo, 5 map
     * selection, 6 game type, 7 player count, 8 create. Callbacks, layout and getLabel all index
     * into it.
     */
    private final class_339[] widget;

    /**
     * Defaults to a no-op; being public, callers can replace it.
     */
    public BiConsumer<class_1928, MinecraftServer> applyGameRules = (r, s) -> { };
    private ArrayList<class_2960> selected = new ArrayList<>(List.of(
            Minimega.id("cavern"),
            Minimega.id("temple")
    ));
    private int players = Minimega.getPower().maxPlayerCount();
    private GlideGameType gameType = GlideGameType.TIME_ATTACK;
    private boolean solo;
    private boolean online;
    private boolean publicGame;

    public LegacyGlideScreen(LegacyMinigamesScreen screen) {
        // Same centring as the other minigame panels, but 218 high, or 195 on VERY_WEAK, where the
        // player-count row is not laid out.
        super(s -> Panel.createPanel(s, p -> (s.field_22789 - (p.width + 0)) / 2, p -> (s.field_22790 - p.height) / 2 + 21, 245, 218-(Minimega.getPower() == Minimega.Power.VERY_WEAK ? 23 : 0)), class_2561.method_43471("minimega.glide"));
        this.parent = screen;
        widget = new class_339[9];
        // Turning online on enables the public box and sets the solo box's flag to false, and the
        // reverse when it is turned off. Slots 1 and 4 are filled only later in the constructor,
        // which works because this runs only on a toggle after construction.
        widget[0] = new TickBox(0, 0, 220, online, b -> class_2561.method_43471("minimega.onlineGame"), b -> null, t -> {
            boolean b = t.selected;
            widget[1].field_22763 = b;
            widget[4].field_22763 = !b;
            online = b;
        });
        widget[1] = new TickBox(0, 0, 220, publicGame, b -> class_2561.method_43471("minimega.publicGame"), b -> null, t -> {
            boolean b = t.selected;
            publicGame = b;
        });
        widget[1].field_22763 = online;
        widget[2] = new TickBox(0, 0, 220, false, b -> class_2561.method_43471("minimega.allowFriendsOfFriends"), b -> null, t -> {});
        widget[3] = new TickBox(0, 0, 220, false, b -> class_2561.method_43471("minimega.inviteOnly"), b -> null, t -> {});
        // Ticking solo sets the player-count slider's flag to false. The slider keeps its last
        // value in players, which createGame still receives alongside solo.
        widget[4] = new TickBox(0, 0, 220, false, b -> class_2561.method_43471("minimega.solo"), b -> null, t -> {
            boolean b = t.selected;
            widget[7].field_22763 = !b;
            solo = b;
        });
        widget[5] = class_4185.method_46430(class_2561.method_43471("minimega.selectMaps"), b -> field_22787.method_1507(new LegacyMapSelectionScreen(this, this.selected))).method_46431();
        // Offers every GlideGameType value. The label shows scoreAttack only for SCORE_ATTACK and
        // timeAttack for any other value, and moving the slider casts the value back into
        // gameType.
        widget[6] = new LegacySliderButton(0, 0, 220, 16, b -> b.getDefaultMessage(class_2561.method_43471("minimega.gameType"), class_2561.method_43471(b.getObjectValue() == GlideGameType.SCORE_ATTACK ? "minimega.scoreAttack" : "minimega.timeAttack")), b -> null, this.gameType, () -> Arrays.stream(GlideGameType.values()).toList(), b -> this.gameType = (GlideGameType) b.getObjectValue());
        widget[7] = new LegacySliderButton(0, 0, 220, 16, b -> b.getDefaultMessage(class_2561.method_43471("minimega.gameSize"), class_2561.method_43469("minimega.xPlayers", String.valueOf(b.getObjectValue()))), b -> null, this.players, () -> List.of(Minimega.getPower().cannotSupport16Players() ? 4 : 8, Minimega.getPower().cannotSupport16Players() ? 8 : 16), b -> this.players = (int) b.getObjectValue());
        widget[8] = class_4185.method_46430(class_2561.method_43471("minimega.createGame"), this::createGame).method_46431();
    }

    private void createGame(class_4185 b) {
        GlideScreen.createGame(() -> true, this, selected, players, gameType, online, solo, publicGame, this.field_22787);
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
     * Converts the checked IOException from method_27002 into an unchecked RuntimeException, so
     * callers need no throws clause but get the failure as an exception.
     */
    public static class_32.class_5143 getSummaryAccess(class_32 source, class_34 summary) {
        try {
            return source.method_27002(summary.method_248());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void method_25426() {
        this.panel.init();

        tooltipBox.init();
        int offset = 0;
        for (class_339 abstractWidget : this.widget) {
            // With the slider skipped, its offset step is skipped too, so the create button moves
            // up one row.
            if (Minimega.getPower() == Minimega.Power.VERY_WEAK && abstractWidget == widget[7]) continue;
            // Rows start at panel.x + 13, 49 below the panel top. Each row advances by its height
            // plus 3; two 16-high sliders together add 38.
            abstractWidget.method_48229(this.panel.x + 13, this.panel.y + 49 + offset);
            if (abstractWidget instanceof class_4185 button) button.method_25358(220);
            this.method_37063(abstractWidget);
            offset += abstractWidget.method_25364() + 3;
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (tooltipBox.isHovered(mouseX, mouseY) && this.scrollableRenderer.mouseScrolled(verticalAmount)) return true;
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void renderDefaultBackground(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderDefaultBackground(guiGraphics, mouseX, mouseY, partialTick);
        // lastFocused starts null. On the first frame it is compared with the current focus, and
        // on every focus change the description's scroll offset resets to 0, so a long text from
        // one widget doesn't leave the next scrolled.
        if (method_25399() != lastFocused) { lastFocused = method_25399(); this.scrollableRenderer.scrolled.set(0); }
        renderTooltipBox(guiGraphics, this.panel);
        this.panel.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        // The 0.5 x shift for the recessed square and the later 0.5 y shift for icon and title
        // each sit inside a method_22903/method_22909 pair, so neither shift carries over to other
        // drawing.
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(0.5f,0,0);
        FactoryGuiGraphics.of(guiGraphics).blitSprite(LegacySprites.SQUARE_RECESSED_PANEL, this.panel.x + 12, this.panel.y + 9, 32, 32);
        guiGraphics.method_51448().method_22909();
        guiGraphics.method_51448().method_22903();
        guiGraphics.method_51448().method_46416(0,0.5f,0);
        FactoryGuiGraphics.of(guiGraphics).blitSprite(Minimega.id("glide/glide"), this.panel.x + 14, this.panel.y + 10, 29, 29);
        guiGraphics.method_51433(this.field_22793, "Glide", panel.x + 48, panel.y + 12, CommonColor.INVENTORY_GRAY_TEXT.get(), false);
        guiGraphics.method_51448().method_22909();
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // This runs after the base render on every frame, so returning from map selection with an
        // emptied list immediately disables the create button and adds a red noMapsSelected
        // tooltip. With the legacy mod loaded, the button text switches too.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        var open = widget[8];
        if (open != null) {
            open.field_22763 = !this.selected.isEmpty();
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
        // The box overlaps the panel's right edge by 2 and is 161 wide. For a 245-wide panel at x
        // 117 it starts at x 360, and a 218-high panel gives a box 208 high.
        renderTooltipBox(guiGraphics, panel.method_46426() + panel.method_25368() - 2 + xOffset, panel.method_46427() + 5, 161, panel.method_25364() - 10);
    }

    /**
     * Focus is compared by identity against each slot. Null focus yields method_61133 with no
     * text, and anything unmatched gets missingno.
     */
    private class_5489 getLabel(class_364 listener, int width) {
        if (listener == null) return class_5489.method_61133(this.field_22793, width);
        else if (listener == widget[0]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, the game will be an online game."), width);
        else if (listener == widget[1]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, allows players that are not your friends to find and join your game."), width);
        else if (listener == widget[2]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, friends of people in your Friends List can join the game."), width);
        else if (listener == widget[3]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("When enabled, only invited players can join."), width);
        else if (listener == widget[4]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("Offline only mode where you can practice the level using additional options that allow you to restart the race from the start, or from a previous checkpoint."), width);
        else if (listener == widget[5]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("Select the maps that you want to play with."), width);
        else if (listener == widget[6]) return class_5489.method_30890(this.field_22793, class_2561.method_43470(((LegacySliderButton)listener).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!"), width);
        else if (listener == widget[7]) return class_5489.method_30890(this.field_22793, class_2561.method_43470("The maximum player count of the game."), width);
        else if (listener == widget[8]) return class_5489.method_30890(this.field_22793, class_2561.method_43470(((LegacySliderButton)widget[6]).getObjectValue() == GlideGameType.TIME_ATTACK ? "Create a Time Attack game, and compete to get to the end before everyone else!" : "Create a Score Attack game, and compete to see who can get the most points!"), width);
        else return class_5489.method_30890(this.field_22793, class_2561.method_43470("missingno"), width);
    }

    private class_5489 getLabel(int width) {
        class_364 focused = method_25399();
        return getLabel(focused, width);
    }

    protected final Panel tooltipBox = Panel.tooltipBoxOf(panel, 161);
    protected ScrollableRenderer scrollableRenderer = new ScrollableRenderer(new LegacyScrollRenderer());
    private boolean hasTooltip = false;
    private class_364 lastFocused;
    private void renderTooltipBox(class_332 graphics, int x, int y, int width, int height) {
        if (hasTooltip) return;
        ScreenUtil.renderPointerPanel(graphics, x, y, width, height);
        class_2960 background = Minimega.id("textures/gui/glide/mgo3.png");
        var label = getLabel(145);
        // Text wraps at 145 inside a 146 by 111 scroll area inset 8 and 10 from the box corner.
        // The 145 by 72 image is placed at height - 76, so its bottom edge sits 4 above the box
        // bottom.
        this.scrollableRenderer.render(graphics, x + 8, y + 10, 146, 111, () -> label.method_30893(graphics, x + 8, y + 10, 12, 0xFFFFFF));
        FactoryGuiGraphics.of(graphics).blit(background, x + 8, y + height - 76, 0.0f, 0.0f, 145, 72, 145, 72);
    }
}
