// Stand-in for Legacy4J's Panel: a box on a screen, placed when its screen is laid out; drawing it does nothing.
package wily.legacy.client.screen;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.screens.Screen;

public class Panel implements LayoutElement {
    private final Function<Panel, Integer> xGetter;
    private final Function<Panel, Integer> yGetter;
    public int x;
    public int y;
    public int width;
    public int height;

    public Panel(Function<Panel, Integer> x, Function<Panel, Integer> y, int width, int height) {
        this.xGetter = x;
        this.yGetter = y;
        this.width = width;
        this.height = height;
    }

    public static Panel createPanel(Screen screen, Function<Panel, Integer> x, Function<Panel, Integer> y, int width, int height) {
        return new Panel(x, y, width, height);
    }

    /** A box of that width against the panel's right edge, 5 pixels inside its top and bottom. */
    public static Panel tooltipBoxOf(Panel panel, int width) {
        return new Panel(p -> panel.x + panel.width - 2, p -> panel.y + 5, width, panel.height - 10);
    }

    /** Places the panel, as its screen is now. */
    public void init() {
        x = xGetter.apply(this);
        y = yGetter.apply(this);
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> consumer) {
    }
}
