// Stand-in for Legacy4J's PanelVListScreen: a panel screen whose widgets are a RenderableVList laid out in the panel.
package wily.legacy.client.screen;

import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PanelVListScreen extends PanelBackgroundScreen {
    protected final RenderableVList renderableVList = new RenderableVList(accessor);

    public PanelVListScreen(Function<Screen, Panel> panelConstructor, Component title) {
        super(panelConstructor, title);
    }

    /** Places the list in the panel, 10 pixels inside it, and shows its widgets. */
    @Override
    protected void init() {
        super.init();
        renderableVList.init("renderableVList", panel.x + 10, panel.y + 10, panel.width - 20);
        for (Renderable renderable : renderableVList.renderables) {
            if (renderable instanceof AbstractWidget widget) addRenderableWidget(widget);
        }
    }
}
