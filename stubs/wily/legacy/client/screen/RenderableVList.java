// Stand-in for Legacy4J's RenderableVList: a named column of widgets, placed one under another.
package wily.legacy.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.network.chat.Component;

import wily.factoryapi.base.client.UIAccessor;

public class RenderableVList {
    public final UIAccessor accessor;
    public final List<Renderable> renderables = new ArrayList<>();
    private String name;
    private Function<LayoutElement, Integer> layoutSpacing = element -> 3;

    public RenderableVList(UIAccessor accessor) {
        this.accessor = accessor;
    }

    /** The space under each widget. */
    public RenderableVList layoutSpacing(Function<LayoutElement, Integer> layoutSpacing) {
        this.layoutSpacing = layoutSpacing;
        return this;
    }

    public RenderableVList addRenderable(Renderable renderable) {
        renderables.add(renderable);
        return this;
    }

    /** A heading line in the list. */
    public RenderableVList addCategory(Component category) {
        return addRenderable(new AbstractWidget(0, 0, 0, 12, category) {
        });
    }

    /** Names the list and places its widgets from the top, each as wide as the list, with its spacing under each. */
    public void init(String name, int x, int y, int width) {
        this.name = name;
        for (Renderable renderable : renderables) {
            if (!(renderable instanceof AbstractWidget widget)) continue;
            widget.setPosition(x, y);
            widget.setWidth(width);
            y += widget.getHeight() + layoutSpacing.apply(widget);
        }
    }
}
