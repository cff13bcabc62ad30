// Stand-in for Minecraft's Screen: a menu with a title and widgets; drawing does nothing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public abstract class Screen {
    protected final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    @Nullable private GuiEventListener focused;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Sets the screen up for the window size and builds its widgets afresh. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        renderables.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        renderables.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        widgets.remove(widget);
        renderables.remove(widget);
    }

    /** The first widget that takes the key gets it. */
    public boolean keyPressed(KeyEvent event) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.keyPressed(event)) return true;
        }
        return false;
    }

    protected void clearWidgets() {
        widgets.clear();
        renderables.clear();
    }

    protected void clearFocus() {
    }

    /** Places the widgets again, as after a resize. */
    protected void repositionElements() {
    }

    /** The first widget that takes the click gets it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(event, doubleClick)) {
                focused = widget;
                return true;
            }
        }
        return false;
    }

    /** The widget clicked last. */
    @Nullable
    public GuiEventListener getFocused() {
        return focused;
    }

    /** The screen's widgets, in the order they were added. */
    public List<AbstractWidget> widgets() {
        return widgets;
    }

    /** The parts of the screen that take input: its widgets. */
    public List<? extends GuiEventListener> children() {
        return widgets;
    }

    public void tick() {
    }

    /** Each widget's render pass, in order; nothing is drawn. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(renderables)) renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** Draws the screen, then its tooltip. */
    public final void renderWithTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void renderBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    protected void renderPanorama(GuiGraphicsExtractor graphics, float partialTick) {
    }

    protected void renderBlurredBackground(GuiGraphicsExtractor graphics) {
    }

    protected void renderMenuBackground(GuiGraphicsExtractor graphics) {
    }
}
