/*
 * Lists minigame buttons for the MinigamesLandingScreen.Type chosen by the caller. Glide and
 * Fistfight are active. Under CREATE they open GlideScreen or FistfightScreen with this screen as
 * parent. Under JOIN they call MinimegaClient.joinPublic with the matching Minigame and then
 * Joiner.joinMultiplayerWorld. Tumble and an optional randomly labelled button are always
 * inactive, and a bottom button calls method_25419 to return to the parent.
 */
package dev.jab125.minimega.client.screen.join;

import dev.jab125.minimega.client.MinimegaClient;
import dev.jab125.minimega.util.Minigame;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

public class SelectMinigameScreen extends class_437 {
    /**
     * Set at construction and read by each click handler; with FRIENDS neither branch matches, so
     * Glide and Fistfight clicks do nothing.
     */
    private final MinigamesLandingScreen.Type type;
    private class_437 screen;
    private class_8132 frameLayout;

    public SelectMinigameScreen(class_437 screen, MinigamesLandingScreen.Type type) {
        super(class_2561.method_43471("minimega.menu.minigames"));
        this.screen = screen;
        this.type = type;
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
        class_8667 linearLayout = class_8667.method_52741().method_52735(2);
        // Randomly named, disabled placeholder button; left out when the roll is 5
        int variant = (int) (Math.random()*600/100);
        if (variant < 5) linearLayout.method_52736(disable(class_4185.method_46430(class_2561.method_43470(variant == 0 ? "Brawl" : variant == 1 ? "Engagement" : variant == 2 ? "Clash" : variant == 3 ? "Altercation" : variant == 4 ? "Fighting" : "Glumble").method_27692(class_124.field_1051), (button) -> {
        }).method_46432(200).method_46431()));
        linearLayout.method_52736(disable(class_4185.method_46430(class_2561.method_43470("Tumble"), (button) -> {
        }).method_46432(200).method_46431()));
        linearLayout.method_52736(class_4185.method_46430(class_2561.method_43471("minimega.glide"), (button) -> {
            if (type == MinigamesLandingScreen.Type.CREATE) {
                field_22787.method_1507(new GlideScreen(this));
            } else if (type == MinigamesLandingScreen.Type.JOIN) {
                // joinPublic runs first, so MinimegaClient is told the Minigame before Joiner is
                // given field_22787.
                MinimegaClient.joinPublic(Minigame.GLIDE);
                Joiner.joinMultiplayerWorld(field_22787);
            }
        }).method_46432(200).method_46431());
        linearLayout.method_52736(
                class_4185.method_46430(class_2561.method_43471("minimega.fistfight"), (button) -> {
                    if (type == MinigamesLandingScreen.Type.CREATE) {
                        field_22787.method_1507(new FistfightScreen(this));
                    } else if (type == MinigamesLandingScreen.Type.JOIN) {
                        MinimegaClient.joinPublic(Minigame.FISTFIGHT);
                        Joiner.joinMultiplayerWorld(field_22787);
                    }
                }).method_46432(200).method_46431());
        frameLayout.method_48999(linearLayout);
        frameLayout.method_57726(class_2561.method_43471("minimega.menu.minigames"), this.field_22793);
        frameLayout.method_48996(
                class_4185.method_46430(class_5244.field_24335, (button) -> this.method_25419()).method_46432(200).method_46431()
        );
        // Each child of frameLayout is handed to method_37063 so that it belongs to this screen;
        // method_48640 then calls method_48222 on the layout.
        frameLayout.method_48206(child -> {
            SelectMinigameScreen.this.<class_339>method_37063(child);
        });
        this.method_48640();
    }

    protected void method_48640() {
        // Returns early while frameLayout is null, that is, before method_25426 has built it.
        if (frameLayout == null) return;
        frameLayout.method_48222();
    }

    private class_4185 disable(class_4185 button) {
        // Forces field_22763 to false and returns the same button, so the call can wrap a builder
        // result inline.
        button.field_22763 = false;
        return button;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int i, int j, float f) {
        // Only delegates to the superclass; unlike the landing screen, this screen draws no status
        // line.
        super.method_25394(guiGraphics, i, j, f);
    }
}
