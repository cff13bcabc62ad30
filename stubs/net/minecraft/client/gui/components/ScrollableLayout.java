// Stand-in for Minecraft's ScrollableLayout: a layout shown in a scrolling area of a capped height.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.Layout;

/**
 * Nothing scrolls in this stub: it only caps the reported height and ignores the Minecraft
 * argument, unlike Minecraft's, which adds a scrollbar.
 */
public class ScrollableLayout implements Layout {
    private final Layout content;
    private int maxHeight;

    public ScrollableLayout(Minecraft minecraft, Layout content, int maxHeight) {
        this.content = content;
        this.maxHeight = maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void arrangeElements() {
        content.arrangeElements();
    }

    @Override
    public void setX(int x) {
        content.setX(x);
    }

    @Override
    public void setY(int y) {
        content.setY(y);
    }

    @Override
    public int getX() {
        return content.getX();
    }

    @Override
    public int getY() {
        return content.getY();
    }

    @Override
    public int getWidth() {
        return content.getWidth();
    }

    @Override
    public int getHeight() {
        return Math.min(content.getHeight(), maxHeight);
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> consumer) {
        content.visitWidgets(consumer);
    }
}
