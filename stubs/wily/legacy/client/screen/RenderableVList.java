// Stand-in for Legacy4J's RenderableVList: a named column of widgets, placed one under another.
package wily.legacy.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;

import wily.factoryapi.base.client.UIAccessor;

public class RenderableVList {
    public final List<Renderable> renderables = new ArrayList<>();
    private String name;

    public RenderableVList(UIAccessor accessor) {
    }

    public RenderableVList addRenderable(Renderable renderable) {
        renderables.add(renderable);
        return this;
    }

    /** Names the list and places its widgets from the top, each as wide as the list, 3 pixels apart. */
    public void init(String name, int x, int y, int width) {
        this.name = name;
        for (Renderable renderable : renderables) {
            if (!(renderable instanceof AbstractWidget widget)) continue;
            widget.setPosition(x, y);
            widget.setWidth(width);
            y += widget.getHeight() + 3;
        }
    }
}
