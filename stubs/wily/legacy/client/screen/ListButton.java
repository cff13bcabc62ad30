// Stand-in for Legacy4J's ListButton: a button in a RenderableVList, pressed with the input that pressed it.
package wily.legacy.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ListButton extends AbstractButton {
    public ListButton(RenderableVList list, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    /** A press not made with the mouse, as with the enter key. */
    @Override
    public void onPress() {
        onPress(new KeyEvent(257, 0, 0));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        extractContents(graphics, mouseX, mouseY, partialTick);
        renderScrollingString(graphics, Minecraft.getInstance().font, 2, -1);
    }

    /** The button's face; the stand-in draws nothing. */
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
    }
}
