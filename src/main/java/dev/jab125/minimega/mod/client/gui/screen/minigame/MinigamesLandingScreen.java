package dev.jab125.minimega.mod.client.gui.screen.minigame;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.screen.join.SelectMinigameScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Landing menu with Create, Join and Friends buttons. The constructor is private, so instances
 * come only from createMinigamesLandingScreen.
 */
public class MinigamesLandingScreen extends Screen {
    private final Screen screen;

    private MinigamesLandingScreen(Screen screen) {
        super(Component.translatable("minimega.menu.minigames"));
        this.screen = screen;
    }

    @Override
    public void onClose() {
        // Goes back to the screen given at construction, so the Done button and onClose both
        // return there.
        minecraft.setScreen(screen);
    }

    public enum Type {
        CREATE, JOIN, FRIENDS;
    }

    private HeaderAndFooterLayout frameLayout;

    @Override
    protected void init() {
        super.init();
        this.clearWidgets();
        this.clearFocus();
        frameLayout = new HeaderAndFooterLayout(this);
        var linearLayout = LinearLayout.vertical().spacing(2);
        linearLayout.addChild(disableIfOutdatedLegacy(Button.builder(Component.literal("Create"), button -> {minecraft.setScreen(new SelectMinigameScreen(this, Type.CREATE));}).width(200).build()));
        linearLayout.addChild(disableIfOutdated(Button.builder(Component.literal("Join"), button -> {
            minecraft.setScreen(new SelectMinigameScreen(this, Type.JOIN));
        }).width(200).build()));
        // Friends is forced off by disable first; disableIfOutdated can only keep it off, never
        // turn it back on.
        linearLayout.addChild(disableIfOutdated(disable(Button.builder(Component.literal("Friends"), button -> {
        }).width(200).build())));
        frameLayout.addToContents(linearLayout);
        frameLayout.addTitleHeader(Component.translatable("minimega.menu.minigames"), font);
        frameLayout.addToFooter(Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose()).width(200).build());
        frameLayout.visitWidgets(this::addRenderableWidget);

        repositionElements();
    }

    private Button disableIfOutdated(Button join) {
        // This ANDs with the current active, so a button that is already off stays off; being
        // outdated can only switch a button off.
        join.active = join.active && !MinimegaClient.isOutdated();
        return join;
    }

    private Button disableIfOutdatedLegacy(Button join) {
        join.active = join.active && !MinimegaClient.isOutdated();
        return join;
    }

    protected void repositionElements() {
        // Guards against a call made before init has built frameLayout.
        if (frameLayout == null) return;
        frameLayout.arrangeElements();
    }

    private Button disable(Button button) {
        button.active = false;
        return button;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int i, int j, float f) {
        super.extractRenderState(guiGraphics, i, j, f);
        // The outdated message takes priority. The matchmaking warning shows only when the version
        // is current, since both are drawn in red at the same centred spot, y 4.
        if (MinimegaClient.isOutdated()) {
            guiGraphics.centeredText(font, "Outdated Minimega version", width / 2, 4, 0xff0000);
        } else
            if (!MinimegaClient.hasMatchmakingClient()) guiGraphics.centeredText(font, "WARNING: Error connecting to matchmaking server!", width / 2, 4, 0xff0000);
    }

    public static Screen createMinigamesLandingScreen(Screen screen) {
        // When the "legacy" mod is loaded, Legacy4J's MinigamesLandingScreenMixin returns its own
        // screen instead, and this class is not used.
        return new MinigamesLandingScreen(screen);
    }
}
