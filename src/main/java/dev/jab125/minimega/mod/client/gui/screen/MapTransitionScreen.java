/*
 * Holds the player on a screen that shows the minigame and map id while a level loads. tick polls
 * the tracker's isLevelReady through ready, and on the first true it calls onClose. onClose closes
 * the screen and sends C2SFinishedMapLoadingPayload over the current connection. Escape is refused
 * and the screen does not pause, so closing comes through tick or another onClose call.
 */
package dev.jab125.minimega.mod.client.gui.screen;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.networking.payload.C2SFinishedMapLoadingPayload;
import dev.jab125.minimega.mod.util.Minigame;

import java.util.function.BooleanSupplier;

import net.minecraft.client.GameNarrator;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class MapTransitionScreen extends Screen {
    /**
     * Public and mutable. tick calls whatever supplier is stored here at that moment.
     */
    public BooleanSupplier ready;
    private final Minigame<?> minigame;
    private final Identifier mapId;

    public MapTransitionScreen(LevelLoadTracker tracker, MapInfo info) {
        super(GameNarrator.NO_TITLE);
        // Keeps the tracker reachable through the method reference, so each poll asks it again
        // instead of reading a stored result.
        this.ready = tracker::isLevelReady;
        this.minigame = info.minigame();
        this.mapId = info.id();
        Minimega.LOGGER.info(":) :) :) :)");
    }

    /**
     * Returning false keeps escape from closing the screen, so onClose, and with it the payload,
     * is not triggered by the key.
     */
    public boolean shouldCloseOnEsc() {
        return false;
    }

    protected boolean shouldNarrateNavigation() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        // Centred at half of width and 50 above half of height. With 854 by 480 that is
        // (427, 190).
        guiGraphics.centeredText(font, Component.literal(minigame+": "+mapId), width/2, height/2-50, -1);
    }

    @Override
    public void renderBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the inherited renderBackground with these three calls, in this order.
        this.renderPanorama(guiGraphics, partialTick);
        this.renderBlurredBackground(guiGraphics);
        this.renderMenuBackground(guiGraphics);
    }

    @Override
    public void tick() {
        super.tick();
        // Polled once per tick. The first tick on which it returns true closes the screen and
        // sends the payload.
        if (ready.getAsBoolean()) {
            this.onClose();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Sent after super.onClose, wrapped by ClientNetworking's play. The payload has no fields,
        // so the server learns only that loading finished.
        minecraft.getConnection().send(ClientNetworking.getInstance().play(new C2SFinishedMapLoadingPayload()));
    }
}
