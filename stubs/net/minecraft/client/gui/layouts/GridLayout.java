// Stand-in for Minecraft's GridLayout: elements placed in rows and columns.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Row and column are ignored here: cells stack in one column without gaps, unlike Minecraft, which
 * places each cell in its row and column.
 */
public class GridLayout implements Layout {
    private record Cell(LayoutElement element, int row, int column) {
    }

    private final List<Cell> cells = new ArrayList<>();
    private int x;
    private int y;

    public <T extends LayoutElement> T addChild(T child, int row, int column) {
        cells.add(new Cell(child, row, column));
        return child;
    }

    /** Each element at the layout's position, one row below another. */
    @Override
    public void arrangeElements() {
        int top = y;
        for (Cell cell : cells) {
            cell.element().setX(x);
            cell.element().setY(top);
            if (cell.element() instanceof Layout layout) layout.arrangeElements();
            top += cell.element().getHeight();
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
        return cells.stream().mapToInt(cell -> cell.element().getWidth()).max().orElse(0);
    }

    @Override
    public int getHeight() {
        return cells.stream().mapToInt(cell -> cell.element().getHeight()).sum();
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> consumer) {
        for (Cell cell : cells) cell.element().visitWidgets(consumer);
    }
}
