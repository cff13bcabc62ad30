// Stand-in for Minecraft's AbstractWidget: a widget with a place, a size and a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class AbstractWidget implements Renderable, LayoutElement, GuiEventListener {
    public boolean active = true;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean isHovered;
    private Component message;
    @Nullable private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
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

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Ignored here; the game keeps the group for tab navigation order.
     */
    public void setTabOrderGroup(int tabOrderGroup) {
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    @Nullable
    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> consumer) {
        consumer.accept(this);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Notes whether the mouse is over the widget; draws nothing. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        isHovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Whether the mouse was over the widget when it was last drawn; the stand-in has no keyboard focus. */
    public boolean isHoveredOrFocused() {
        return isHovered;
    }

    /** A left click inside an active widget is taken: onClick runs. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Unlike the game, no visible flag is checked and no click sound plays.
        if (!active || event.button() != 0) return false;
        if (event.x() < x || event.x() >= x + width || event.y() < y || event.y() >= y + height) return false;
        onClick(event, doubleClick);
        return true;
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        // Always false; the game takes a left release, calls onRelease and returns true.
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Always false; the game passes a left drag to onDrag and returns true.
        return false;
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean keyReleased(KeyEvent event) {
        return false;
    }
}
