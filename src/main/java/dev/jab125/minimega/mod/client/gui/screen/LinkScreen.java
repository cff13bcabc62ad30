package dev.jab125.minimega.mod.client.gui.screen;

import dev.jab125.minimega.mod.networking.payload.C2SLinkPayload;
import dev.jab125.minimega.mod.networking.payload.S2CLinkPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Links the account while the server waits in configuration: it shows the server's code, to give
 * with /link, and takes the code the player got back, which Link sends. The server answers with
 * S2CLinkScreenUpdatePayload: a refused code is said so here, an accepted one closes the screen.
 */
public class LinkScreen extends Screen {
    private final ClientConfigurationNetworking.Context context;
    private final S2CLinkPayload payload;
    private final @Nullable Screen parent;
    private EditBox code;
    /** What the screen says under the code: empty, refused, or waiting for the server. */
    public Component status = Component.empty();

    public LinkScreen(ClientConfigurationNetworking.Context context, S2CLinkPayload payload, @Nullable Screen parent, Minecraft client) {
        super(Component.translatable("minimega.link", payload.code()));
        this.context = context;
        this.payload = payload;
        this.parent = parent;
    }

    @Override
    protected void init() {
        code = addRenderableWidget(new EditBox(font, width / 2 - 100, height / 2 - 10, 200, 20, Component.translatable("minimega.link.code")));
        code.setMaxLength(30);
        addRenderableWidget(Button.builder(Component.translatable("minimega.link.submit"), button -> submit()).pos(width / 2 - 100, height / 2 + 20).width(98).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose()).pos(width / 2 + 2, height / 2 + 20).width(98).build());
    }

    /** An empty code is refused here and nothing is sent. */
    private void submit() {
        String value = code.getValue().strip();
        if (value.isEmpty()) {
            status = Component.translatable("minimega.link.empty").withStyle(ChatFormatting.RED);
            return;
        }
        status = Component.translatable("minimega.link.checking");
        context.responseSender().sendPacket(new C2SLinkPayload(value));
    }

    public void invalidCode() {
        status = Component.translatable("minimega.link.invalid").withStyle(ChatFormatting.RED);
        code.setValue("");
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.centeredText(font, Component.literal("/link " + payload.code()), width / 2, height / 2 - 40, -1);
        guiGraphics.centeredText(font, status, width / 2, height / 2 + 48, -1);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
