package dev.jab125.minimega.client.screen.join;

import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.client.Legacy4JClientMethods;
import dev.jab125.minimega.client.MinimegaClient;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

/**
 * Landing menu with Create, Join and Friends buttons. The constructor is private, so instances
 * come only from createMinigamesLandingScreen.
 */
public class MinigamesLandingScreen extends class_437 {
    private final class_437 screen;

    private MinigamesLandingScreen(class_437 screen) {
        super(class_2561.method_43471("minimega.menu.minigames"));
        this.screen = screen;
    }

    @Override
    public void method_25419() {
        // Goes back to the screen given at construction, so the Done button and method_25419 both
        // return there.
        field_22787.method_1507(screen);
    }

    public enum Type {
        CREATE, JOIN, FRIENDS;
    }

    private class_8132 frameLayout;

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_37067();
        this.method_48267();
        frameLayout = new class_8132(this);
        var linearLayout = class_8667.method_52741().method_52735(2);
        linearLayout.method_52736(disableIfOutdatedLegacy(class_4185.method_46430(class_2561.method_43470("Create"), button -> {field_22787.method_1507(new SelectMinigameScreen(this, Type.CREATE));}).method_46432(200).method_46431()));
        linearLayout.method_52736(disableIfOutdated(class_4185.method_46430(class_2561.method_43470("Join"), button -> {
            field_22787.method_1507(new SelectMinigameScreen(this, Type.JOIN));
        }).method_46432(200).method_46431()));
        // Friends is forced off by disable first; disableIfOutdated can only keep it off, never
        // turn it back on.
        linearLayout.method_52736(disableIfOutdated(disable(class_4185.method_46430(class_2561.method_43470("Friends"), button -> {
        }).method_46432(200).method_46431())));
        frameLayout.method_48999(linearLayout);
        frameLayout.method_57726(class_2561.method_43471("minimega.menu.minigames"), field_22793);
        frameLayout.method_48996(class_4185.method_46430(class_5244.field_24335, button -> this.method_25419()).method_46432(200).method_46431());
        frameLayout.method_48206(this::method_37063);

        method_48640();
    }

    private class_4185 disableIfOutdated(class_4185 join) {
        // This ANDs with the current field_22763, so a button that is already off stays off; being
        // outdated can only switch a button off.
        join.field_22763 = join.field_22763 && !MinimegaClient.isOutdated();
        return join;
    }

    private class_4185 disableIfOutdatedLegacy(class_4185 join) {
        join.field_22763 = join.field_22763 && !MinimegaClient.isOutdated();
        return join;
    }

    protected void method_48640() {
        // Guards against a call made before method_25426 has built frameLayout.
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
        // The outdated message takes priority. The matchmaking warning shows only when the version
        // is current, since both are drawn in red at the same centred spot, y 4.
        if (MinimegaClient.isOutdated()) {
            guiGraphics.method_25300(field_22793, "Outdated Minimega version", field_22789 / 2, 4, 0xff0000);
        } else
            if (!MinimegaClient.hasMatchmakingClient()) guiGraphics.method_25300(field_22793, "WARNING: Error connecting to matchmaking server!", field_22789 / 2, 4, 0xff0000);
    }

    public static class_437 createMinigamesLandingScreen(class_437 screen) {
        // When the "legacy" mod is loaded, this returns whatever lcescreen builds for screen, and
        // this class is not used.
        if (ModLoader.getInstance().isModLoaded("legacy"))
            return Legacy4JClientMethods.lcescreen.apply(screen);
        return new MinigamesLandingScreen(screen);
    }
}
