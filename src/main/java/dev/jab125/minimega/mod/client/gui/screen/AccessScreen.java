/*
 * Shows a code box with two buttons. Redeem sends the stripped code through
 * MinimegaClient.submitFeatureFlag and turns the result into the status line drawn under the
 * buttons. Done returns to the parent screen.
 */
package dev.jab125.minimega.mod.client.gui.screen;

import dev.jab125.minimega.call.Error;
import dev.jab125.minimega.mod.client.MinimegaClient;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Redeems a feature code with the matchmaking service, unlocking the features it grants.
 */
public class AccessScreen extends Screen {
    private final Screen parent;
    private EditBox code;
    /** What the screen says under the code: empty, redeemed, or why it was not. */
    public Component status = Component.empty();

    public AccessScreen(Screen parent) {
        super(Component.translatable("minimega.access"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The code box and buttons are centred. The two 98 px buttons, with a 4 px gap between
        // them, fill the 200 px width of the box above.
        code = addRenderableWidget(new EditBox(font, width / 2 - 100, height / 2 - 10, 200, 20, Component.translatable("minimega.access.code")));
        addRenderableWidget(Button.builder(Component.translatable("minimega.access.redeem"), button -> redeem()).pos(width / 2 - 100, height / 2 + 20).width(98).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).pos(width / 2 + 2, height / 2 + 20).width(98).build());
    }

    /** An empty code is refused here and nothing is sent. */
    private void redeem() {
        // Surrounding whitespace is stripped before the check, so a code made only of spaces
        // counts as empty.
        String value = code.getValue().strip();
        if (value.isEmpty()) {
            status = Component.translatable("minimega.access.empty").withStyle(ChatFormatting.RED);
            return;
        }
        // Only an Error result counts as a failure, and its throwable's message is shown;
        // String.valueOf turns a null message into the text "null". Any other result reports the
        // code as redeemed.
        status = MinimegaClient.submitFeatureFlag(value) instanceof Error<?, ?>(Throwable e)
                ? Component.translatable("minimega.access.failed", String.valueOf(e.getMessage())).withStyle(ChatFormatting.RED)
                : Component.translatable("minimega.access.redeemed");
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The widgets are drawn first. The status line then goes 48 px below the centre, under the
        // buttons, which end at 40 px.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.centeredText(font, status, width / 2, height / 2 + 48, -1);
    }

    @Override
    public void onClose() {
        // Goes back to the screen this one was opened from.
        minecraft.setScreen(parent);
    }
}
