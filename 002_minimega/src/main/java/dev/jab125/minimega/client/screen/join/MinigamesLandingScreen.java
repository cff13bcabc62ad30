/*
 * Builds the minigames menu: a column of 200-wide buttons for Create, a translation-keyed entry
 * and Friends, and a bottom button that calls method_25419. Create and the second entry open
 * SelectMinigameScreen with this screen as parent and Type CREATE or JOIN. Friends is always
 * inactive, and every top button is inactive while MinimegaClient.isOutdated() holds. The
 * constructor is private, so callers go through createMinigamesLandingScreen. Each render draws a
 * red status line when the version is outdated or there is no matchmaking client.
 */
package dev.jab125.minimega.client.screen.join;

import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.client.Legacy4JClientMethods;
import dev.jab125.minimega.client.MinimegaClient;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

public class MinigamesLandingScreen extends class_437 {
    /**
     * The parent passed in by the factory; method_25419 hands it back to method_1507, so closing
     * returns there.
     */
    private class_437 screen;
    private class_8132 frameLayout;

    private MinigamesLandingScreen(class_437 screen) {
        super(class_2561.method_43471("minimega.menu.minigames"));
        this.screen = screen;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(screen);
    }

    /**
     * Tells SelectMinigameScreen what its minigame buttons do on click; FRIENDS is declared, but
     * no button in this class passes it.
     */
    public enum Type {
        CREATE,
        JOIN,
        FRIENDS
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_37067();
        this.method_48267();
        frameLayout = new class_8132(this);
        class_8667 linearLayout = class_8667.method_52741().method_52735(2);
        linearLayout.method_52736(disableIfOutdated(class_4185.method_46430(class_2561.method_43470("Create"), (button) -> field_22787.method_1507(new SelectMinigameScreen(this, Type.CREATE))).method_46432(200).method_46431()));
        linearLayout.method_52736(disableIfOutdated(class_4185.method_46430(class_2561.method_43471("mco.configure.world.slot.tooltip.active"), (button) -> field_22787.method_1507(new SelectMinigameScreen(this, Type.JOIN))).method_46432(200).method_46431()));
        // The button is wrapped twice: disable forces field_22763 to false, so the AND in
        // disableIfOutdated keeps it false whatever the version state.
        linearLayout.method_52736(disableIfOutdated(disable(class_4185.method_46430(class_2561.method_43470("Friends"), (button) -> {
        }).method_46432(200).method_46431())));
        frameLayout.method_48999(linearLayout);
        frameLayout.method_57726(class_2561.method_43471("minimega.menu.minigames"), this.field_22793);
        frameLayout.method_48996(
                class_4185.method_46430(class_5244.field_24335, (button) -> this.method_25419()).method_46432(200).method_46431()
        );
        frameLayout.method_48206(child -> {
            MinigamesLandingScreen.this.<class_339>method_37063(child);
        });
        method_48640();
    }

    private class_4185 disableIfOutdated(class_4185 button) {
        // The flag is ANDed rather than assigned, so a button that is already inactive stays
        // inactive even when the client is current.
        button.field_22763 = button.field_22763 && !MinimegaClient.isOutdated();
        return button;
    }

    protected void method_48640() {
        // Returns early while frameLayout is still null, that is, before method_25426 has built
        // it.
        if (frameLayout == null) return;
        frameLayout.method_48222();
    }

    private class_4185 disable(class_4185 button) {
        button.field_22763 = false;
        return button;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int i, int j, float f) {
        super.method_25394(guiGraphics, i, j, f);
        // Outdated takes precedence: when both checks fail, only the version message is drawn,
        // centred at half of field_22789 and 4 down.
        if (MinimegaClient.isOutdated()) {
            guiGraphics.method_25300(this.field_22793, "Outdated Minimega version", this.field_22789 / 2, 4, 0xFF0000);
        } else if (!MinimegaClient.hasMatchmakingClient()) {
            guiGraphics.method_25300(this.field_22793, "WARNING: Error connecting to matchmaking server!", this.field_22789 / 2, 4, 0xFF0000);
        }
    }

    public static class_437 createMinigamesLandingScreen(class_437 parent) {
        // When a mod with id "legacy" is present, Legacy4JClientMethods.lcescreen builds the
        // screen from parent, and this class is not instantiated.
        if (ModLoader.getInstance().isModLoaded("legacy")) return Legacy4JClientMethods.lcescreen.apply(parent);
        return new MinigamesLandingScreen(parent);
    }
}
