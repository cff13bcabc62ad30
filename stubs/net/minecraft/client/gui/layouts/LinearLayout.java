// Stand-in for Minecraft's LinearLayout: elements placed one after another with a gap.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class LinearLayout implements Layout {
    private final List<LayoutElement> children = new ArrayList<>();
    private int x;
    private int y;
    private int spacing;

    public static LinearLayout vertical() {
        return new LinearLayout();
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    /** Places the children top to bottom from the layout's position. */
    @Override
    public void arrangeElements() {
        // Each child is put at the layout's left edge; the game's LinearLayout also aligns each
        // child within the layout by its layout settings.
        int top = y;
        for (LayoutElement child : children) {
            child.setX(x);
            child.setY(top);
            if (child instanceof Layout layout) layout.arrangeElements();
            top += child.getHeight() + spacing;
        }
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
        return children.stream().mapToInt(LayoutElement::getWidth).max().orElse(0);
    }

    @Override
    public int getHeight() {
        return children.stream().mapToInt(child -> child.getHeight() + spacing).sum() - (children.isEmpty() ? 0 : spacing);
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> consumer) {
        for (LayoutElement child : children) child.visitWidgets(consumer);
    }
}
