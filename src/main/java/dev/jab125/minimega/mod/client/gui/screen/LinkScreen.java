package dev.jab125.minimega.mod.client.gui.screen;

import dev.jab125.minimega.mod.networking.payload.S2CLinkPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Placeholder until the account link screen comes into the build: it shows the code to link with
 * and whether the last code was refused.
 */
public class LinkScreen extends Screen {
    private final ClientConfigurationNetworking.Context context;
    private final S2CLinkPayload payload;
    private final Screen parent;
    public boolean invalidCode;

    public LinkScreen(ClientConfigurationNetworking.Context context, S2CLinkPayload payload, Screen parent, Minecraft client) {
        super(Component.literal("/link " + payload.code()));
        this.context = context;
        this.payload = payload;
        this.parent = parent;
    }

    public void invalidCode() {
        invalidCode = true;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
