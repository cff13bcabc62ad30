/*
 * Builds the options form for creating a glide game. Beyond the online and public checkboxes, it
 * offers a solo checkbox, a cycle button for time attack or score attack, a player-count cycle
 * button and map selection. Callbacks store each choice in a field and turn sibling widgets on or
 * off through a shared widget array. The create button sends these fields to the static
 * createGame, which builds MinigameData, creates a lobby and then calls Joiner.handle. Each
 * method_25394 call enables the create button only while at least one map is selected, and
 * method_25419 switches back to the screen given to the constructor.
 */
package dev.jab125.minimega.client.screen.join;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.client.MinimegaClient;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.controller.glide.GlideGameType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5676;
import net.minecraft.class_7919;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

public class GlideScreen extends class_437 {
    private class_437 screen;

    private class_8132 frameLayout;
    /**
     * Starts with two map ids, and this list object is the one given to SelectMapsScreen and
     * createGame.
     */
    private ArrayList<class_2960> selected = new ArrayList<>(List.of(
            Minimega.id("cavern"),
            Minimega.id("temple")
    ));
    private int players = Minimega.getPower().maxPlayerCount();
    /**
     * Matches the first value given to the game-type cycle button, so a game created without
     * touching that button uses time attack.
     */
    private GlideGameType gameType = GlideGameType.TIME_ATTACK;
    private boolean solo;
    private boolean online;
    private boolean publicGame;

    private class_4185 open;

    /**
     * Indexes into the widget array of length 9 built in method_25426, not in creation order. Each
     * of 0 through 8 is assigned exactly once there, and callbacks use them to reach widgets
     * created later.
     */
    public static final int CREATE_GAME = 8;
    public static final int SELECT_MAPS = 5;
    public static final int MAX_PLAYERS_BUTTON = 7;
    public static final int SOLO_BUTTON = 4;
    public static final int ONLINE_GAME_BUTTON = 0;
    public static final int ALLOW_FRIENDS_OF_FRIENDS_BUTTON = 2;
    public static final int INVITE_ONLY_BUTTON = 3;
    public static final int PUBLIC_GAME_BUTTON = 1;
    public static final int GAMEMODE = 6;

    public GlideScreen(class_437 screen) {
        super(class_2561.method_43471("minimega.glide"));
        this.screen = screen;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(screen);
    }

    private void buttonLogic(class_339[] abstractWidgets) {

    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_37067();
        this.method_48267();
        frameLayout = new class_8132(this);
        var linearLayout = class_8667.method_52741().method_52735(2);
        var widget = new class_339[9];
        linearLayout.method_52736(widget[ONLINE_GAME_BUTTON] = disableUnlessJoinable(class_4286.method_54787(class_2561.method_43471("minimega.onlineGame"), field_22793)
                .method_54794(online)
                .method_54791((a,b) -> {
                    // Checking online enables the public checkbox and disables solo, and
                    // unchecking does the reverse. solo keeps its value, but createGame sends
                    // false in its place whenever online is true.
                    widget[PUBLIC_GAME_BUTTON].field_22763 = b;
                    widget[SOLO_BUTTON].field_22763 = !b;
                    online = b;
                })
                .method_54788()));
        linearLayout.method_52736(widget[PUBLIC_GAME_BUTTON] = disableUnlessJoinable(class_4286.method_54787(class_2561.method_43471("minimega.publicGame"), field_22793)
                .method_54794(publicGame)
                .method_54791((a,b) -> publicGame = b)
                .method_54788()));
        linearLayout.method_52736(widget[ALLOW_FRIENDS_OF_FRIENDS_BUTTON] = disable(class_4286.method_54787(class_2561.method_43471("minimega.allowFriendsOfFriends"), field_22793)
                .method_54788()));
        linearLayout.method_52736(widget[INVITE_ONLY_BUTTON] = disable(class_4286.method_54787(class_2561.method_43471("minimega.inviteOnly"), field_22793)
                .method_54788()));
        // Not passed through disableUnlessJoinable, so it starts enabled even when the online
        // options are greyed out.
        linearLayout.method_52736(widget[SOLO_BUTTON] = class_4286.method_54787(class_2561.method_43471("minimega.solo"), field_22793)
                .method_54794(solo)
                    .method_54791((a,b) -> {
                        // Checking solo disables the game-size widget but leaves players
                        // unchanged, so the earlier count still reaches createGame.
                        widget[MAX_PLAYERS_BUTTON].field_22763 = !b;
                        solo = b;
                    })
                .method_54788());
        linearLayout.method_52736(widget[SELECT_MAPS] = class_4185.method_46430(class_2561.method_43471("minimega.selectMaps"), button -> field_22787.method_1507(new SelectMapsScreen(this, selected)))
                .method_46432(200).method_46431());
        // Any value other than TIME_ATTACK is labelled with the scoreAttack key.
        linearLayout.method_52736(widget[GAMEMODE] = class_5676.method_32606((GlideGameType glideGameType) -> class_2561.method_43471(glideGameType == GlideGameType.TIME_ATTACK ? "minimega.timeAttack" : "minimega.scoreAttack"))
                .method_32619(GlideGameType.TIME_ATTACK)
                .method_32624(GlideGameType.TIME_ATTACK, GlideGameType.SCORE_ATTACK)
                .method_32617(0, 0, 200, 20, class_2561.method_43471("minimega.gameType"), ((cycleButton, glideGameType) -> {
                    this.gameType = glideGameType;
                })));
        Integer FOUR = 4;
        Integer EIGHT = 8;
        Integer SIXTEEN = 16;
        // When cannotSupport16Players() is true, the values given are 4 and 8, and method_32605
        // receives 8. Otherwise they are 8 and 16, and it receives 16.
        class_5676<Integer> gameSize = class_5676.method_32606((Integer integer) -> class_2561.method_43469("minimega.xPlayers", "" + integer))
                .method_32619(Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT)
                .method_32624(Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT, Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN)
                .method_32617(0, 0, 200, 20, class_2561.method_43471("minimega.gameSize"), ((cycleButton, integer) -> {
                    this.players = integer;
                }));
        gameSize.method_32605(Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN);
        // Stored even when it is not laid out, so the solo callback can always set its
        // field_22763.
        widget[MAX_PLAYERS_BUTTON] = gameSize;
        if (Minimega.getPower() != Minimega.Power.VERY_WEAK) {
            linearLayout.method_52736(gameSize);
        }

        var createButton = class_4185.method_46430(class_2561.method_43471("minimega.createGame"), this::createGame)
            .method_46432(200).method_46431();
        open = createButton;
        widget[CREATE_GAME] = createButton;
        linearLayout.method_52736(createButton);
        // Called only after all nine slots are filled.
        buttonLogic(widget);
        frameLayout.method_48999(linearLayout);

        this.frameLayout.method_57726(class_2561.method_43471("minimega.glide"), field_22793);
        this.frameLayout.method_48996(class_4185.method_46430(class_5244.field_24335, button -> method_25419()).method_46432(200).method_46431());
        this.frameLayout.method_48206(addableWidget -> {
            class_339 abstractWidget = (class_339)this.method_37063(addableWidget);
        });
        this.method_48640();
    }

    @Override
    protected void method_48640() {
        // Returns early when called before method_25426 has created frameLayout.
        if (this.frameLayout == null) {
            return;
        }
        this.frameLayout.method_48222();
    }

    private class_339 disable(class_339 button) {
        button.field_22763 = false;
        return button;
    }

    private class_339 disableUnlessJoinable(class_339 button) {
        if (!MinimegaClient.ableToJoinServer()) {
            button.field_22763 = false;
        }
        return button;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int i, int j, float f) {
        if (open != null) {
            // Re-evaluated on each call, so changes made to selected in SelectMapsScreen show up
            // after returning. With "legacy" loaded, the label text changes too.
            open.field_22763 = !selected.isEmpty();
            open.method_47400(open.field_22763 ? null : class_7919.method_47407(class_2561.method_43471("minimega.noMapsSelected").method_27692(class_124.field_1061)));
            if (ModLoader.getInstance().isModLoaded("legacy")) {
                open.method_25355(class_2561.method_43471(open.field_22763 ? "minimega.createGame" : "minimega.noMapsSelected"));
            }
        }

        super.method_25394(guiGraphics, i, j, f);
    }

    @Deprecated
    private boolean isLocalWorld() {
        // Returns true on every call and is passed to Joiner.handle as a BooleanSupplier.
        return true;
    }

    private void createGame(class_4185 button) {
        createGame(this::isLocalWorld, this, selected, players, gameType, online, solo, publicGame, field_22787);
    }

    /**
     * Optional.of throws on null, so gameType must be non-null. Solo counts only for offline
     * games, so online true with solo true sends Optional.of(false). The lobby is created before
     * Joiner.handle runs.
     */
    public static void createGame(BooleanSupplier isLocalWorld, class_437 screen, List<class_2960> selected, int players, GlideGameType gameType, boolean online, boolean solo, boolean publicGame, class_310 minecraft) {
        MinigameData mg = new MinigameData(
                selected,
                Minigame.GLIDE,
                players,
                Optional.of(gameType),
                !online ? Optional.of(solo) : Optional.of(false),
                online,
                publicGame
        );
        MinimegaClient.createLobby(mg);
        Joiner.handle(minecraft, isLocalWorld, mg, screen);
    }
}
