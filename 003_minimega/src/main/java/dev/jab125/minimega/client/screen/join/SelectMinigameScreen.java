/*
 * Builds a minigame picker in which each enabled button either opens a setup screen or joins a
 * public game, depending on the Type given at construction. Each init call clears the old state,
 * stacks 200-wide buttons with spacing 2 inside a framed layout, registers them and then arranges
 * them through method_48640. The frame is kept in a field so that later arrangement calls can
 * reach it. Closing returns to the screen that was passed in.
 */
package dev.jab125.minimega.client.screen.join;

import dev.jab125.minimega.client.MinimegaClient;
import dev.jab125.minimega.util.Minigame;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

public class SelectMinigameScreen extends class_437 {
    private final MinigamesLandingScreen.Type type;
    private final class_437 screen;

    public SelectMinigameScreen(class_437 screen, MinigamesLandingScreen.Type type) {
        super(class_2561.method_43471("minimega.menu.minigames"));
        this.screen = screen;
        this.type = type;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(screen);
    }

    private class_8132 frameLayout;

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_37067();
        this.method_48267();
        frameLayout = new class_8132(this);
        var linearLayout = class_8667.method_52741().method_52735(2);
        // Shows a disabled placeholder entry with a randomly picked name, five times out of six
        var x = (int) (Math.random() * 600 / 100d);
        if (x < 5) linearLayout.method_52736(disable(class_4185.method_46430(class_2561.method_43470(x == 0 ? "Brawl" : (x == 1 ? "Engagement" : (x == 2 ? "Clash" : (x == 3 ? "Altercation" : (x == 4 ? "Fighting" : "Glumble")))))
                .method_27692(class_124.field_1051), button -> {}).method_46432(200).method_46431()));
        linearLayout.method_52736(disable(class_4185.method_46430(class_2561.method_43470("Tumble"), button -> {

        }).method_46432(200).method_46431()));
        linearLayout.method_52736(class_4185.method_46430(class_2561.method_43471("minimega.glide"), button -> {
            // For FRIENDS, neither branch runs, so clicking does nothing.
            if (type == MinigamesLandingScreen.Type.CREATE) {
                field_22787.method_1507(new GlideScreen(this));
            } else if (type == MinigamesLandingScreen.Type.JOIN) {
                // The chosen minigame is passed to joinPublic before the world join is started.
                MinimegaClient.joinPublic(Minigame.GLIDE);
                Joiner.joinMultiplayerWorld(field_22787);
            }
        }).method_46432(200).method_46431());
        linearLayout.method_52736(class_4185.method_46430(class_2561.method_43471("minimega.fistfight"), button -> {
            if (type == MinigamesLandingScreen.Type.CREATE) {
                field_22787.method_1507(new FistfightScreen(this));
            } else if (type == MinigamesLandingScreen.Type.JOIN) {
                MinimegaClient.joinPublic(Minigame.FISTFIGHT);
                Joiner.joinMultiplayerWorld(field_22787);
            }
        }).method_46432(200).method_46431());
        frameLayout.method_48999(linearLayout);
        frameLayout.method_57726(class_2561.method_43471("minimega.menu.minigames"), field_22793);
        frameLayout.method_48996(class_4185.method_46430(class_5244.field_24335, button -> this.method_25419()).method_46432(200).method_46431());
        frameLayout.method_48206(this::method_37063);

        method_48640();
    }

    protected void method_48640() {
        // Arrangement can be requested before init has built the frame, so a null frame is
        // skipped.
        if (frameLayout == null) return;
        frameLayout.method_48222();
    }

    private class_4185 disable(class_4185 button) {
        // The flag is cleared unconditionally, so a wrapped button is inactive whatever it was
        // built with.
        button.field_22763 = false;
        return button;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int i, int j, float f) {
        super.method_25394(guiGraphics, i, j, f);
    }
}
