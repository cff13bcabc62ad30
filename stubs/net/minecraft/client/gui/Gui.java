// Stand-in for Minecraft's Gui: the in-game HUD: the chat, the overlay message and the registered HUD layers.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat = new ChatComponent();
    private Component overlayMessage;

    public ChatComponent getChat() {
        return chat;
    }

    public void setOverlayMessage(Component message) {
        this.overlayMessage = message;
    }

    public Component getOverlayMessage() {
        return overlayMessage;
    }

    /** Draws the hotbar, then every HUD layer in order. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        renderHotbarAndDecorations(graphics, deltaTracker);
        for (HudElement element : HudElementRegistry.elements().values()) element.extractRenderState(graphics, deltaTracker);
    }

    /** The hotbar, health and experience bars; the stand-in draws nothing. */
    private void renderHotbarAndDecorations(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    }
}
