/*
 * Builds the setup menu for a glide lobby, like the fistfight menu but with a solo checkbox and a
 * choice between time attack and score attack. The fields selected, players, gameType, solo,
 * online and publicGame hold the choices. Widget callbacks write them, and init reads most of them
 * back to restore checkbox states. Online and solo exclude each other in the UI: ticking online
 * disables solo, and ticking solo disables the player-count selector. Create passes the fields to
 * the static createGame, which wraps the game type and solo flag in a GlideConfig, creates the
 * lobby and hands off to Joiner.
 */
package dev.jab125.minimega.mod.client.screen.join;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.join.Joiner;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;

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

public class GlideScreen extends Screen {
    private final Screen screen;
    private HeaderAndFooterLayout frameLayout;
    /**
     * Two maps are selected by default. This list reference is passed to SelectMapsScreen and then
     * to createGame.
     */
    private final ArrayList<Identifier> selected = new ArrayList<>(List.of(
            Minimega.id("cavern"),
            Minimega.id("temple")
        )
    );
    private int players = Minimega.getPower().maxPlayerCount();
    /**
     * Stays on time attack unless the game-type button is cycled.
     */
    private GlideGameType gameType = GlideGameType.TIME_ATTACK;
    /**
     * Takes effect only for offline games; see createGame.
     */
    private boolean solo;
    private boolean online;
    private boolean publicGame;
    private Button open;

    public GlideScreen(Screen screen) {
        super(Component.translatable("minimega.glide"));
        this.screen = screen;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(screen);
    }

    // Currently does nothing.
    private void buttonLogic(AbstractWidget[] widget) {
    }

    @Override
    protected void init() {
        super.init();
        this.clearWidgets();
        this.clearFocus();
        this.frameLayout = new HeaderAndFooterLayout(this);

        // connection settings
        LinearLayout vertical = (LinearLayout) this.frameLayout.addToContents(LinearLayout.vertical().spacing(2));
        // Nine slots for the index constants 0 to 8. Their numbering does not follow the order in
        // which the widgets are added to the layout.
        this.widget = new AbstractWidget[9];
        vertical.addChild(widget[ONLINE_GAME_BUTTON] = enableIfAbleToJoin(Checkbox.builder(Component.translatable("minimega.onlineGame"), this.font).selected(online).onValueChange((checkbox, value) -> {
            // Looks up the public and solo checkboxes at click time, after both slots are filled.
            // Going online enables the public choice and disables solo, but leaves solo's tick as
            // it was.
            widget[PUBLIC_GAME_BUTTON].active = value;
            widget[SOLO_BUTTON].active = !value;
            online = value;
        }).build()));
        vertical.addChild(widget[PUBLIC_GAME_BUTTON] = enableIfAbleToJoin(Checkbox.builder(Component.translatable("minimega.publicGame"), this.font).selected(publicGame).onValueChange((checkbox, value) -> {
            publicGame = value;
        }).build()));
        // Applies the public-game rule at build time, because the callback only reacts to changes.
        if (!online) widget[PUBLIC_GAME_BUTTON].active = false;
        vertical.addChild(widget[ALLOW_FRIENDS_OF_FRIENDS_BUTTON] = disable(Checkbox.builder(Component.translatable("minimega.allowFriendsOfFriends"), this.font).build()));
        vertical.addChild(widget[INVITE_ONLY_BUTTON] = disable(Checkbox.builder(Component.translatable("minimega.inviteOnly"), this.font).build()));
        // Ticking solo disables the player-count selector. Its slot is filled further down in
        // init, before any click can happen.
        vertical.addChild(widget[SOLO_BUTTON] = Checkbox.builder(Component.translatable("minimega.solo"), this.font).selected(solo).onValueChange((checkbox, value) -> {
            widget[MAX_PLAYERS_BUTTON].active = !value;
            solo = value;
        }).build());

        // options
        vertical.addChild(widget[SELECT_MAPS] = Button.builder(Component.translatable("minimega.selectMaps"), button -> {
            minecraft.setScreen(new SelectMapsScreen(this, selected));
        }).width(200).build());
        // TIME_ATTACK shows the time-attack text, and any other type shows the score-attack text.
        vertical.addChild(widget[GAMEMODE] = CycleButton.builder(type -> Component.translatable(type == GlideGameType.TIME_ATTACK ? "minimega.timeAttack" : "minimega.scoreAttack"), () -> GlideGameType.TIME_ATTACK)
            .withValues(GlideGameType.TIME_ATTACK, GlideGameType.SCORE_ATTACK).create(0, 0, 200, 20, Component.translatable("minimega.gameType"), (button, value) -> gameType = value));

        Integer FOUR = 4;
        Integer EIGHT = 8;
        Integer SIXTEEN = 16;
        // Uses the same two-size choice as fistfight: 4 and 8 where 16 players are unsupported,
        // otherwise 8 and 16.
        CycleButton<Integer> gameSize = CycleButton.builder(
            value -> Component.translatable("minimega.xPlayers", value+""),
            () -> Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT)
            .withValues(Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT, Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN)
            .create(0, 0, 200, 20, Component.translatable("minimega.gameSize"),
                (button, value) -> players = value);
        // Unlike fistfight, this always starts on the larger size, whatever players holds.
        gameSize.setValue(Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN);
        widget[MAX_PLAYERS_BUTTON] = gameSize;
        // These two lines restore the online-versus-solo rules from the fields on rebuild, since
        // the callbacks only fire when a value changes.
        widget[SOLO_BUTTON].active = !online;
        gameSize.active = !solo;
        // On VERY_WEAK power the selector is kept in the array but never added to the layout, so
        // it is not shown and players keeps its starting value.
        if (Minimega.getPower() != Minimega.Power.VERY_WEAK) {
            vertical.addChild(gameSize);
        }

        buttonLogic(widget);

        open = Button.builder(Component.translatable("minimega.createGame"), this::createGame).width(200).build();
        widget[CREATE_GAME] = open;
        vertical.addChild(open);

        // header and footer
        this.frameLayout.addTitleHeader(Component.translatable("minimega.glide"), this.font);
        quit = Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose()).width(200).build();
        this.frameLayout.addToFooter(quit);
        // Only widgets placed in the layout are registered for drawing and input.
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
    public static final int CREATE_GAME = 8;
    public static final int SELECT_MAPS = 5;
    public static final int MAX_PLAYERS_BUTTON = 7;
    public static final int SOLO_BUTTON = 4;
    public static final int ONLINE_GAME_BUTTON = 0;
    public static final int ALLOW_FRIENDS_OF_FRIENDS_BUTTON = 2;
    public static final int INVITE_ONLY_BUTTON = 3;
    public static final int PUBLIC_GAME_BUTTON = 1;
    public static final int GAMEMODE = 6;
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
        if (open != null) {
            // Rechecked every frame, so an empty map list disables create and shows a red tooltip.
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
        createGame(this::isLocalWorld, this, selected, players, gameType, online, solo, publicGame, minecraft);
    }

    public static void createGame(BooleanSupplier isLocalWorld, Screen screen, List<Identifier> selected, int players, GlideGameType gameType, boolean online, boolean solo, boolean publicGame, Minecraft minecraft) {
        // Solo counts only offline. For example, solo true with online false gives a solo config,
        // while solo true with online true gives false. This matters because ticking online
        // disables the solo checkbox without unticking it.
        var gameData = new MinigameData(selected, Minigame.GLIDE, players, new GlideConfig(gameType, !online && solo), online, publicGame);
        MinimegaClient.createLobby(gameData);
        Joiner.handle(minecraft, isLocalWorld, gameData, screen);
    }
}
