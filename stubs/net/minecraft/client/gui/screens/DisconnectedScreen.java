// Stand-in for Minecraft's DisconnectedScreen: why a connection failed or ended (shown as text), with a way back.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final Component reason;

    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    /** Shows the reason. */
    @Override
    protected void init() {
        addRenderableWidget(new MultiLineTextWidget(reason));
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
