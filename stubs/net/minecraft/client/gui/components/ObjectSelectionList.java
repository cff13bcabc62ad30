// Stand-in for Minecraft's ObjectSelectionList: a scrolling list of rows, one of them selected.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private static final int SCROLLBAR_WIDTH = 6;
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    @Nullable private E selected;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return children;
    }

    protected int addEntry(E entry) {
        children.add(entry);
        entry.list = this;
        return children.size() - 1;
    }

    @Nullable
    public E getSelected() {
        return selected;
    }

    public void setSelected(@Nullable E selected) {
        this.selected = selected;
    }

    public void updateSizeAndPosition(int width, int height, int y) {
        this.width = width;
        this.height = height;
        setY(y);
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + width / 2 - getRowWidth() / 2;
    }

    public int getRowRight() {
        return getRowLeft() + getRowWidth();
    }

    protected int scrollBarX() {
        return getRowRight() + 6;
    }

    protected int scrollbarWidth() {
        return SCROLLBAR_WIDTH;
    }

    /** Each row's render pass runs, top to bottom; nothing is drawn. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (E entry : children) {
            // Every row runs, with no culling or clipping to the list's height as in the game.
            entry.extractContent(graphics, mouseX, mouseY, entry.isMouseOver(mouseX, mouseY), partialTick);
        }
    }

    /** A click on a row selects it, then the row gets the click. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!active) return false;
        for (E entry : children) {
            // Rows outside the list's height still take clicks; the game only finds rows inside
            // it.
            if (entry.isMouseOver(event.x(), event.y())) {
                setSelected(entry);
                entry.mouseClicked(event, doubleClick);
                return true;
            }
        }
        return false;
    }

    public abstract static class Entry<E extends Entry<E>> {
        /**
         * Set by addEntry; the position getters read through it.
         */
        ObjectSelectionList<E> list;

        public abstract Component getNarration();

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public int getX() {
            return list.getRowLeft();
        }

        public int getY() {
            // No scroll offset: with itemHeight 20 the fourth row (index 3) is always 60 below the
            // list top, where the game subtracts the scroll amount.
            return list.getY() + list.children.indexOf(this) * list.itemHeight;
        }

        public int getWidth() {
            return list.getRowWidth();
        }

        public int getHeight() {
            return list.itemHeight;
        }

        public int getContentX() {
            return getX() + 2;
        }

        public int getContentY() {
            return getY() + 2;
        }

        public int getContentWidth() {
            return getWidth() - 4;
        }

        public int getContentBottom() {
            return getY() + getHeight() - 2;
        }

        /** The selected row is the focused one. */
        public boolean isFocused() {
            return list.getSelected() == this;
        }

        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= getX() && mouseX < getX() + getWidth() && mouseY >= getY() && mouseY < getY() + getHeight();
        }

        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return false;
        }

        public boolean mouseReleased(MouseButtonEvent event) {
            return false;
        }

        public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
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
}
