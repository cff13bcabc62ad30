// Stand-in for Minecraft's Gui: the in-game HUD: the hotbar and its decorations, the chat, the overlay message and the registered HUD layers.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    private Component overlayMessage;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public ChatComponent getChat() {
        return chat;
    }

    public void setOverlayMessage(Component message) {
        this.overlayMessage = message;
    }

    public Component getOverlayMessage() {
        return overlayMessage;
    }

    /** Draws the hotbar, the overlay message, then every HUD layer in order. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        renderHotbarAndDecorations(graphics, deltaTracker);
        renderOverlayMessage(graphics, deltaTracker);
        for (HudElement element : HudElementRegistry.elements().values()) element.extractRenderState(graphics, deltaTracker);
    }

    public Font getFont() {
        return minecraft.font;
    }

    @Nullable
    protected Player getCameraPlayer() {
        return minecraft.player;
    }

    /** The item hotbar, then, unless the player rides something it can make jump, the experience bar; then the selected item's name. The stand-in draws nothing. */
    private void renderHotbarAndDecorations(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (minecraft.player == null || minecraft.player.jumpableVehicle() == null) {
            renderExperienceBar(graphics);
        }
        renderSelectedItemName(graphics);
    }

    private void renderExperienceBar(GuiGraphicsExtractor graphics) {
    }

    protected void renderSelectedItemName(GuiGraphicsExtractor graphics) {
    }

    /** The overlay message over the hotbar; the stand-in keeps it and draws nothing. */
    private void renderOverlayMessage(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    }
}
