/*
 * Lets the player set up a hosted Tumble game with online and public checkboxes, two
 * always-disabled checkboxes, a player-count cycle button and a create button. The chosen values
 * live in fields that survive init being rerun. Create packs them with the selected maps into a
 * MinigameData, registers a lobby through MinimegaClient and hands the same data to Joiner.handle.
 * The static createGame lets other code start a game with the same steps without this screen.
 */
package dev.jab125.minimega.mod.client.screen.join;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.client.MinimegaClient;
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

public class TumbleScreen extends Screen {
    private final Screen screen;
    private HeaderAndFooterLayout frameLayout;

    /**
     * Starts with a single map. The create button is enabled only while this list is non-empty, as
     * checked every frame.
     */
    private final ArrayList<Identifier> selected = new ArrayList<>(List.of(Minimega.id("basic_arena")));
    private int players = Minimega.getPower().maxPlayerCount();
    private boolean online;
    private boolean publicGame;
    public static final boolean SELECT_MAPS_ENABLED = false;


    public TumbleScreen(Screen screen) {
        super(Component.translatable("minimega.tumble"));
        this.screen = screen;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(screen);
    }

    @Override
    protected void init() {
        super.init();

        // init runs again on resize, so old widgets are dropped. The fields keep the values, which
        // the new checkboxes are built from.
        clearWidgets();
        this.clearFocus();
        this.frameLayout = new HeaderAndFooterLayout(this);

        LinearLayout linearLayout = LinearLayout.vertical().spacing(2);
        // Indexed by the constants below. Slot SELECT_MAPS (4) is not assigned in init and stays
        // null.
        widget = new AbstractWidget[7];

        linearLayout.addChild(widget[ONLINE_GAME_BUTTON] = disableIfNotAbleToJoin(Checkbox.builder(Component.translatable("minimega.onlineGame"), font)
            .selected(online)
            .onValueChange((checkbox, aa) -> {
                widget[PUBLIC_GAME_BUTTON].active = aa;
                online = aa;
            })
            .build()));

        linearLayout.addChild(widget[PUBLIC_GAME_BUTTON] = disableIfNotAbleToJoin(Checkbox.builder(Component.translatable("minimega.publicGame"), font)
                .selected(publicGame)
                .onValueChange((checkbox, aa) -> {
                    publicGame = aa;
                })
                .build()));
        if (!online) widget[PUBLIC_GAME_BUTTON].active = false;
        linearLayout.addChild(widget[ALLOW_FRIENDS_OF_FRIENDS_BUTTON] = disable(Checkbox.builder(Component.translatable("minimega.allowFriendsOfFriends"), font)
            .build()));
        linearLayout.addChild(widget[INVITE_ONLY_BUTTON] = disable(Checkbox.builder(Component.translatable("minimega.inviteOnly"), font)
            .build()));
        Integer FOUR = 4;
        Integer EIGHT = 8;
        Integer SIXTEEN = 16;
        // Offers two sizes. When cannotSupport16Players is true, they are 4 and 8 and the button
        // starts at 8; otherwise they are 8 and 16 and it starts at 16.
        CycleButton<Integer> gameSize = CycleButton.builder(
                a -> Component.translatable("minimega.xPlayers", "" + a), () -> Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT)
            .withValues(
                Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT,
                Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN)
            .create(0, 0, 200, 20, Component.translatable("minimega.gameSize"), (button, value) -> players = value);
        gameSize.setValue(Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN);
        widget[MAX_PLAYERS_BUTTON] = gameSize;
        // On VERY_WEAK the button is still built and stored in the array but is not shown.
        if (Minimega.getPower() != Minimega.Power.VERY_WEAK) {
            linearLayout.addChild(gameSize);
        }

        linearLayout.addChild(widget[CREATE_GAME] = open = Button.builder(Component.translatable("minimega.createGame"), this::createGame).width(200).build());

        this.frameLayout.addToContents(linearLayout);
        this.frameLayout.addTitleHeader(Component.translatable("minimega.tumble"), this.font);
        quit = Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose()).width(200).build();
        this.frameLayout.addToFooter(quit);
        frameLayout.visitWidgets(child -> this.addRenderableWidget(child));

        this.repositionElements();
    }

    @Override
    protected void repositionElements() {
        // Returns early if called before init has built the layout.
        if (this.frameLayout == null) return;
        this.frameLayout.arrangeElements();
    }

    private AbstractWidget disable(AbstractWidget button) {
        button.active = false;
        return button;
    }

    private AbstractWidget disableIfNotAbleToJoin(AbstractWidget button) {
        if (!MinimegaClient.ableToJoinServer()) {
            button.active = false;
        }
        return button;
    }

    private Button open;
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int i, int j, float f) {
        if (open != null) {
            // Recomputed each frame from the selected list. The tooltip explains a disabled
            // button, and when ModLoader.isLegacy4jInstalled() is true the label itself changes
            // too.
            open.active = !selected.isEmpty();
            open.setTooltip(open.active ? null : Tooltip.create(Component.translatable("minimega.noMapsSelected").withStyle(ChatFormatting.RED)));
            if (ModLoader.isLegacy4jInstalled()) open.setMessage(Component.translatable(open.active ? "minimega.createGame" : "minimega.noMapsSelected"));
        }
        super.extractRenderState(guiGraphics, i, j, f);
    }

    public static final int ONLINE_GAME_BUTTON = 0;
    public static final int PUBLIC_GAME_BUTTON = 1;
    public static final int ALLOW_FRIENDS_OF_FRIENDS_BUTTON = 2;
    public static final int INVITE_ONLY_BUTTON = 3;
    public static final int SELECT_MAPS = 4;
    public static final int MAX_PLAYERS_BUTTON = 5;
    public static final int CREATE_GAME = 6;
    public AbstractWidget[] widget;
    public Button quit;

    @Deprecated
    private boolean isLocalWorld() {
        // Always true; it reaches Joiner.handle as the isLocalWorld supplier.
        return true;
    }

    private void createGame(Button button) {
        createGame(this::isLocalWorld, this, selected, players, online, publicGame, minecraft);
    }

    public static void createGame(BooleanSupplier isLocalWorld, Screen screen, List<Identifier> selected, int players, boolean online, boolean publicGame, Minecraft minecraft) {
        // Online and public come straight from the checkboxes; NoConfig supplies the Tumble
        // settings.
        MinigameData data = new MinigameData(selected, Minigame.TUMBLE, players, new NoConfig(), online, publicGame);
        // The lobby is registered before Joiner.handle runs with the same data object and the
        // given screen.
        MinimegaClient.createLobby(data);
        Joiner.handle(minecraft, isLocalWorld, data, screen);
    }
}
