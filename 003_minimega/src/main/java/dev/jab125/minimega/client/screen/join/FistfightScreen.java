/*
 * Builds the Fistfight lobby setup form. method_25426 fills a vertical layout with seven widgets,
 * stores them in widget, and wires their callbacks to the online, publicGame and players fields.
 * The map list selected is passed to SelectMapsScreen as the same object. Each frame, method_25394
 * sets the create widget's field_22763 from whether selected is non-empty. Pressing create runs
 * the static createGame, which packs the fields into a MinigameData and passes it first to
 * MinimegaClient.createLobby and then to Joiner.handle.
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
    private final class_437 screen;
    private class_8132 frameLayout;

    /**
     * Starts with six map ids. This exact list object goes to SelectMapsScreen, the per-frame
     * empty check and createGame, so any change made through one of them is seen by all three.
     */
    private final ArrayList<class_2960> selected = new ArrayList<>(List.of(
            Minimega.id("bedrock_box"), Minimega.id("crimson_fortress"), Minimega.id("skylines"), Minimega.id("trial_chamber"), Minimega.id("undersea_oasis"),
            Minimega.id("skywars")
    ));
    /**
     * Keeps this maxPlayerCount() value until the size widget's callback fires, so if that widget
     * never reaches the layout, createGame receives this default.
     */
    private int players = Minimega.getPower().maxPlayerCount();
    private boolean online;
    private boolean publicGame;
    public static final boolean SELECT_MAPS_ENABLED = true;

    private class_4185 open;
    /**
     * Each constant is an index into widget that matches the order in method_25426. For example,
     * widget[SELECT_MAPS] is the minimega.selectMaps button at index 4 and widget[CREATE_GAME] is
     * open at index 6.
     */
    public static final int
            ONLINE_GAME_BUTTON = 0,
            PUBLIC_GAME_BUTTON = 1,
            ALLOW_FRIENDS_OF_FRIENDS_BUTTON = 2,
            INVITE_ONLY_BUTTON = 3,
            SELECT_MAPS = 4,
            MAX_PLAYERS_BUTTON = 5,
            CREATE_GAME = 6;
    /**
     * Stays null until method_25426 runs. It is then rebuilt with seven slots on every call, and
     * the lambdas index into it.
     */
    public class_339[] widget;
    public class_4185 quit;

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
        this.frameLayout = new class_8132(this);
        class_8667 linearLayout = class_8667.method_52741().method_52735(2);
        widget = new class_339[7];
        // The callback copies the new value into widget[1].field_22763, so the public toggle
        // follows the online toggle. widget[1] is assigned on the next statement, which is fine
        // because the callback only runs after the user acts.
        linearLayout.method_52736(widget[0] = disableUnlessJoinable(class_4286.method_54787(class_2561.method_43471("minimega.onlineGame"), this.field_22793).method_54794(this.online).method_54791((unused, aBoolean) -> {
            widget[1].field_22763 = aBoolean;
            this.online = aBoolean;
        }).method_54788()));

        linearLayout.method_52736(widget[1] = disableUnlessJoinable(class_4286.method_54787(class_2561.method_43471("minimega.publicGame"), this.field_22793).method_54794(this.publicGame).method_54791((unused, aBoolean) -> this.publicGame = aBoolean).method_54788()));
        // Slots 2 and 3 get field_22763 false and no callback, so their state never reaches
        // createGame.
        linearLayout.method_52736(widget[2] = disable(class_4286.method_54787(class_2561.method_43471("minimega.allowFriendsOfFriends"), this.field_22793).method_54788()));
        linearLayout.method_52736(widget[3] = disable(class_4286.method_54787(class_2561.method_43471("minimega.inviteOnly"), this.field_22793).method_54788()));
        final Integer FOUR = 4;
        final Integer EIGHT = 8;
        final Integer SIXTEEN = 16;
        // The size choices depend on cannotSupport16Players. When it is true, method_32624 gets
        // FOUR and EIGHT with FOUR as the method_32619 value. Otherwise it gets EIGHT and SIXTEEN
        // with EIGHT as that value. The callback writes the picked value into players.
        class_5676<Integer> gameSize = class_5676.<Integer>method_32606(
                        value -> class_2561.method_43469("minimega.xPlayers", "" + value))
                .method_32619(Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT)
                .method_32624(Minimega.getPower().cannotSupport16Players() ? FOUR : EIGHT, Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN)
                .method_32617(0, 0, 200, 20, class_2561.method_43471("minimega.gameSize"),
                        (slider, value) -> this.players = value);
        // Applies the larger of the two choices: EIGHT when 16 players cannot be supported,
        // otherwise SIXTEEN.
        gameSize.method_32605(Minimega.getPower().cannotSupport16Players() ? EIGHT : SIXTEEN);
        widget[5] = gameSize;
        // With VERY_WEAK power, the size widget is still built and kept in widget[5] but is never
        // added to the layout.
        if (Minimega.getPower() != Minimega.Power.VERY_WEAK) linearLayout.method_52736(gameSize);
        linearLayout.method_52736(widget[4] = class_4185.method_46430(class_2561.method_43471("minimega.selectMaps"), button -> field_22787.method_1507(new SelectMapsScreen(this, selected))).method_46432(200).method_46431());
        linearLayout.method_52736(widget[6] = open = class_4185.method_46430(class_2561.method_43471("minimega.createGame"), this::createGame).method_46432(200).method_46431());
        this.frameLayout.method_48999(linearLayout);
        this.frameLayout.method_57726(class_2561.method_43471("minimega.fistfight"), field_22793);
        this.frameLayout.method_48996(this.quit = class_4185.method_46430(class_5244.field_24335, button -> method_25419()).method_46432(200).method_46431());
        // Runs after every widget has been added, so method_37063 is called for each child of
        // frameLayout, including quit. method_48640 then calls method_48222 on the finished
        // layout.
        frameLayout.method_48206(this::method_37063);
        method_48640();
    }

    protected void method_48640() {
        // frameLayout stays null until method_25426 assigns it, so a call made before then does
        // nothing.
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
        // When ableToJoinServer() is true, field_22763 is left unchanged.
        if (!MinimegaClient.ableToJoinServer()) {
            button.field_22763 = false;
        }
        return button;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (open != null) {
            // Recomputed every frame, so the state follows changes to selected without a rebuild.
            // An empty list sets false and attaches a minimega.noMapsSelected tooltip formatted
            // with field_1061. A non-empty list passes null to method_47400.
            open.field_22763 = !selected.isEmpty();
            open.method_47400(open.field_22763 ? null :
                    class_7919.method_47407(class_2561.method_43471("minimega.noMapsSelected").method_27692(class_124.field_1061)));
            // Only when a mod with id "legacy" is loaded does the label itself also switch between
            // minimega.createGame and minimega.noMapsSelected.
            if (ModLoader.getInstance().isModLoaded("legacy"))
                open.method_25355(class_2561.method_43471(open.field_22763 ? "minimega.createGame" : "minimega.noMapsSelected"));
        }
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Deprecated
    private boolean isLocalWorld() {
        // Always returns true. It reaches Joiner.handle as the BooleanSupplier.
        return true;
    }

    private void createGame(class_4185 button) {
        createGame(this::isLocalWorld, this, selected, players, online, publicGame, this.field_22787);
    }

    /**
     * Because it is static, it can run without building this screen. Fistfight passes
     * Optional.empty() in the game-type position and Optional.of(false) where GlideScreen passes
     * its solo flag. createLobby is called before Joiner.handle.
     */
    public static void createGame(BooleanSupplier isLocalWorld, class_437 screen, List<class_2960> selected, int players, boolean online, boolean publicGame, class_310 minecraft) {
        MinigameData data = new MinigameData(selected, Minigame.FISTFIGHT, players, Optional.empty(), Optional.of(false), online, publicGame);
        MinimegaClient.createLobby(data);
        Joiner.handle(minecraft, isLocalWorld, data, screen);
    }
}
