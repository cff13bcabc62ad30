/*
 * Builds the setup menu for a fistfight lobby: connection checkboxes, a player-count selector, a
 * map picker and a create button, laid out in a header-and-footer frame with a cancel button in
 * the footer. The fields selected, players, online and publicGame hold the user's choices. Widget
 * callbacks write them, and init reads them back, so rebuilding the widgets keeps those choices.
 * Each widget is also stored in the public widget array at the index named by its constant.
 * Pressing create passes the fields to the static createGame, which builds the minigame data,
 * creates the lobby and hands off to Joiner.
 */
package dev.jab125.minimega.mod.client.screen.join;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.join.Joiner;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.minigamedata.NoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class FistfightScreen extends Screen {
    private final Screen screen;
    private HeaderAndFooterLayout frameLayout;
    /**
     * Six maps are selected by default. This same list reference is passed to SelectMapsScreen and
     * later to createGame.
     */
    private final ArrayList<Identifier> selected = new ArrayList<>(List.of(
            Minimega.id("bedrock_box"),
            Minimega.id("crimson_fortress"),
            Minimega.id("skylines"),
            Minimega.id("trial_chamber"),
            Minimega.id("undersea_oasis"),
            Minimega.id("skywars")
        )
    );
    /**
     * Starts at the power level's maximum player count and is overwritten by the game-size
     * button's callback.
     */
    private int players = Minimega.getPower().maxPlayerCount();
    private boolean online;
    private boolean publicGame;
    public static final boolean SELECT_MAPS_ENABLED = true;
    private Button open;

    public FistfightScreen(Screen screen) {
        super(Component.translatable("minimega.fistfight"));
        this.screen = screen;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(screen);
    }

    @Override
    protected void init() {
        super.init();
        // Clearing first keeps a repeated init from stacking a second set of widgets on top of the
        // old ones.
        this.clearWidgets();
        this.clearFocus();
        this.frameLayout = new HeaderAndFooterLayout(this);

        LinearLayout vertical = (LinearLayout) this.frameLayout.addToContents(LinearLayout.vertical().spacing(2));
        // Seven slots, one for each index constant from 0 to 6; the cancel button is kept in quit
        // instead.
        this.widget = new AbstractWidget[7];
        vertical.addChild(widget[ONLINE_GAME_BUTTON] = enableIfAbleToJoin(Checkbox.builder(Component.translatable("minimega.onlineGame"), this.font).selected(online).onValueChange((checkbox, value) -> {
            // ONLINE_GAME_BUTTON + 1 is index 1, the public-game checkbox, so a public game can be
            // chosen only while online is ticked. The lookup runs at click time, after that slot
            // has been filled.
            widget[ONLINE_GAME_BUTTON + 1].active = value;
            online = value;
        }).build()));
        vertical.addChild(widget[PUBLIC_GAME_BUTTON] = enableIfAbleToJoin(Checkbox.builder(Component.translatable("minimega.publicGame"), this.font).selected(publicGame).onValueChange((checkbox, value) -> {
            publicGame = value;
        }).build()));
        // Applies the same rule when the screen is built, since the callback above only fires when
        // the value changes.
        if (!online) widget[PUBLIC_GAME_BUTTON].active = false;
        vertical.addChild(widget[ALLOW_FRIENDS_OF_FRIENDS_BUTTON] = disable(Checkbox.builder(Component.translatable("minimega.allowFriendsOfFriends"), this.font).build()));
        vertical.addChild(widget[INVITE_ONLY_BUTTON] = disable(Checkbox.builder(Component.translatable("minimega.inviteOnly"), this.font).build()));

        // options
        Integer FOUR = 4;
        Integer EIGHT = 8;
        Integer SIXTEEN = 16;
        // Offers two sizes depending on device power: 4 and 8 where 16 players are unsupported,
        // otherwise 8 and 16, with the smaller size as the default.
        CycleButton<Integer> gameSize = CycleButton.builder(
            value -> Component.translatable("minimega.xPlayers", value+""),
            () -> Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT)
            .withValues(Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT, Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN)
            .create(0, 0, 200, 20, Component.translatable("minimega.gameSize"),
                (button, value) -> players = value);
        // Shows the smaller size if players already holds it, otherwise the larger of the two sizes.
        gameSize.setValue(players == (Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT) ? players : (Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN));
        widget[MAX_PLAYERS_BUTTON] = gameSize;
        // On VERY_WEAK power the selector stays in the array but is left out of the layout, so it
        // is never registered or shown, and players keeps its starting value.
        if (Minimega.getPower() != Minimega.Power.VERY_WEAK) {
            vertical.addChild(gameSize);
        }
        vertical.addChild(widget[SELECT_MAPS] = Button.builder(Component.translatable("minimega.selectMaps"), button -> {
            minecraft.setScreen(new SelectMapsScreen(this, selected));
        }).width(200).build());

        open = Button.builder(Component.translatable("minimega.createGame"), this::createGame).width(200).build();
        widget[CREATE_GAME] = open;
        vertical.addChild(open);
        // header and footer
        this.frameLayout.addTitleHeader(Component.translatable("minimega.fistfight"), this.font);
        quit = Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose()).width(200).build();
        this.frameLayout.addToFooter(quit);
        // Registers every widget placed in the layout so it is drawn and receives input; a widget
        // kept only in the array, such as the hidden size selector, stays inert.
        this.frameLayout.visitWidgets((abstractWidget) -> {
            this.addRenderableWidget(abstractWidget);
        });
        this.repositionElements();
    }

    protected void repositionElements() {
        // The layout exists only after init has run, so calls made before that do nothing.
        if (this.frameLayout == null) {
            return;
        }
        this.frameLayout.arrangeElements();
    }

    public AbstractWidget[] widget;
    // Widget numbers
    public static final int ONLINE_GAME_BUTTON = 0;
    public static final int PUBLIC_GAME_BUTTON = 1;
    public static final int ALLOW_FRIENDS_OF_FRIENDS_BUTTON = 2;
    public static final int INVITE_ONLY_BUTTON = 3;
    public static final int SELECT_MAPS = 4;
    public static final int MAX_PLAYERS_BUTTON = 5;
    public static final int CREATE_GAME = 6;
    // Cancel button
    public Button quit;

    private AbstractWidget disable(AbstractWidget button) {
        button.active = false;
        return button;
    }

    private AbstractWidget enableIfAbleToJoin(AbstractWidget button) {
        if (!MinimegaClient.ableToJoinServer())
            button.active = false;
        return button;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        // open is null until the first init.
        if (open != null) {
            // Rechecked every frame, so the button turns off and shows a red tooltip as soon as
            // the map list is empty, for example after the user deselects every map in
            // SelectMapsScreen.
            open.active = !selected.isEmpty();
            open.setTooltip(open.active ? null : Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)));
            // With Legacy4j installed, the button label also switches to the no-maps text.
            if (ModLoader.isLegacy4jInstalled())
                open.setMessage(Component.translatable(open.active ? "minimega.createGame" : "minimega.noMapsSelected"));
        }
        super.extractRenderState(guiGraphics, mouseX, mouseY, delta);
    }

    @Deprecated
    private boolean isLocalWorld() {
        return true;
    }

    private void createGame(Button button) {
        createGame(this::isLocalWorld, this, selected, players, online, publicGame, minecraft);
    }

    /**
     * Static so a fistfight lobby can be started without this screen. The lobby is created first,
     * then Joiner.handle receives the same data, the isLocalWorld check and the screen to return
     * to.
     */
    public static void createGame(BooleanSupplier isLocalWorld, Screen screen, List<Identifier> selected, int players, boolean online, boolean publicGame, Minecraft minecraft) {
        var data = new MinigameData(selected, Minigame.FISTFIGHT, players, new NoConfig(), online, publicGame);
        MinimegaClient.createLobby(data);
        Joiner.handle(minecraft, isLocalWorld, data, screen);
    }
}
