/*
 * Builds the options form for creating a fistfight game. Widget callbacks write the online,
 * publicGame and players fields, and SelectMapsScreen receives the selected list itself. The
 * create button passes these values to the static createGame, which packs them into MinigameData,
 * creates a lobby and then hands off to Joiner.handle. Each method_25394 call enables the create
 * button only while selected is non-empty. method_25419 switches back to the screen given to the
 * constructor.
 */
package dev.jab125.minimega.client.screen.join;

import dev.jab125.minimega.Minimega;
import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.client.MinimegaClient;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;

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

public class FistfightScreen extends class_437 {
    private class_437 screen;

    private class_8132 frameLayout;
    /**
     * Starts with five map ids. This same list object goes to SelectMapsScreen and to createGame,
     * and its emptiness is checked again on every method_25394 call.
     */
    private ArrayList<class_2960> selected = new ArrayList<>(List.of(
            Minimega.id("bedrock_box"),
            Minimega.id("crimson_fortress"),
            Minimega.id("skylines"),
            Minimega.id("trial_chamber"),
            Minimega.id("undersea_oasis")
    ));
    /**
     * Only the game-size callback writes this. When that button is left out of the layout for
     * VERY_WEAK power, this starting value is what createGame receives.
     */
    private int players = Minimega.getPower().maxPlayerCount();
    private boolean online;
    private boolean publicGame;

    public static final boolean SELECT_MAPS_ENABLED = true;

    private class_4185 open;

    /**
     * Slots in the local widget array built in method_25426, so a callback can reach a sibling
     * widget. The array has length 7, so every index here must stay between 0 and 6.
     */
    public static final int ONLINE_GAME_BUTTON = 0;
    public static final int PUBLIC_GAME_BUTTON = 1;
    public static final int ALLOW_FRIENDS_OF_FRIENDS_BUTTON = 2;
    public static final int INVITE_ONLY_BUTTON = 3;
    public static final int SELECT_MAPS = 4;
    public static final int MAX_PLAYERS_BUTTON = 5;
    public static final int CREATE_GAME = 6;

    public FistfightScreen(class_437 screen) {
        super(class_2561.method_43471("minimega.fistfight"));
        this.screen = screen;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(screen);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_37067();
        this.method_48267();
        frameLayout = new class_8132(this);
        var linearLayout = class_8667.method_52741().method_52735(2);
        var widget = new class_339[7];
        linearLayout.method_52736(widget[ONLINE_GAME_BUTTON] = disableUnlessJoinable(class_4286.method_54787(class_2561.method_43471("minimega.onlineGame"), field_22793)
                .method_54794(online)
                .method_54791((a,b) -> {
                    // This lambda runs only on a later click, so widget[PUBLIC_GAME_BUTTON] has
                    // been assigned by then even though it is created further down. Unchecking
                    // online clears the public checkbox's field_22763 but leaves publicGame as it
                    // was.
                    widget[PUBLIC_GAME_BUTTON].field_22763 = b;
                    online = b;
                })
                .method_54788()));
        linearLayout.method_52736(widget[PUBLIC_GAME_BUTTON] = disableUnlessJoinable(class_4286.method_54787(class_2561.method_43471("minimega.publicGame"), field_22793)
                .method_54794(publicGame)
                .method_54791((a,b) -> {
                    publicGame = b;
                })
                .method_54788()));
        linearLayout.method_52736(widget[ALLOW_FRIENDS_OF_FRIENDS_BUTTON] = disable(class_4286.method_54787(class_2561.method_43471("minimega.allowFriendsOfFriends"), field_22793)
                .method_54788()));
        linearLayout.method_52736(widget[INVITE_ONLY_BUTTON] = disable(class_4286.method_54787(class_2561.method_43471("minimega.inviteOnly"), field_22793)
                .method_54788()));
        // When cannotSupport16Players() is true, the two values given are 4 and 8, and
        // method_32605 then receives 8. Otherwise the values are 8 and 16, and it receives 16.
        Integer FOUR = 4;
        Integer EIGHT = 8;
        Integer SIXTEEN = 16;
        class_5676<Integer> gameSize = class_5676.method_32606((Integer integer) -> class_2561.method_43469("minimega.xPlayers", "" + integer))
                .method_32619(Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT)
                .method_32624(Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT, Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN)
                .method_32617(0, 0, 200, 20, class_2561.method_43471("minimega.gameSize"), ((cycleButton, integer) -> {
                    this.players = integer;
                }));
        gameSize.method_32605(Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN);
        // Stored in the array even when it is not added to the layout, so every slot is filled.
        widget[MAX_PLAYERS_BUTTON] = gameSize;
        if (Minimega.getPower() != Minimega.Power.VERY_WEAK) {
            linearLayout.method_52736(gameSize);
        }
        if (SELECT_MAPS_ENABLED) {
            linearLayout.method_52736(widget[SELECT_MAPS] = class_4185.method_46430(class_2561.method_43471("minimega.selectMaps"), button -> field_22787.method_1507(new SelectMapsScreen(this, selected)))
                    .method_46432(200).method_46431());
        }

        var createButton = class_4185.method_46430(class_2561.method_43471("minimega.createGame"), this::createGame)
            .method_46432(200).method_46431();
        // Kept as a field so method_25394 can update it. It is null until the first method_25426
        // call, which is why that method checks for null.
        open = createButton;
        widget[CREATE_GAME] = createButton;
        linearLayout.method_52736(createButton);
        frameLayout.method_48999(linearLayout);
        
        this.frameLayout.method_57726(class_2561.method_43471("minimega.fistfight"), field_22793);
        this.frameLayout.method_48996(class_4185.method_46430(class_5244.field_24335, button -> method_25419()).method_46432(200).method_46431());
        // Each layout widget is passed to method_37063, and the cast result is not used.
        this.frameLayout.method_48206(addableWidget -> {
            class_339 abstractWidget = (class_339)this.method_37063(addableWidget);
        });
        this.method_48640();
    }

    @Override
    protected void method_48640() {
        // method_48640 can be reached before method_25426 has created frameLayout, so this returns
        // early in that case.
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
            // For example, clearing every map in SelectMapsScreen and coming back disables the
            // button and attaches the red noMapsSelected tooltip. With "legacy" loaded, the label
            // text switches as well.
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
        return true;
    }

    private void createGame(class_4185 button) {
        createGame(this::isLocalWorld, this, selected, players, online, publicGame, field_22787);
    }

    /**
     * Static, so any caller with the values can start a game without this screen. The lobby is
     * created before Joiner.handle runs. The game type is Optional.empty() and the fifth argument
     * is always Optional.of(false).
     */
    public static void createGame(BooleanSupplier isLocalWorld, class_437 screen, List<class_2960> selected, int players, boolean online, boolean publicGame, class_310 minecraft) {
        MinigameData mg = new MinigameData(
                selected, Minigame.FISTFIGHT,
                players,
                Optional.empty(),
                Optional.of(false),
                online,
                publicGame
        );
        MinimegaClient.createLobby(mg);
        Joiner.handle(minecraft, isLocalWorld, mg, screen);
    }
}
