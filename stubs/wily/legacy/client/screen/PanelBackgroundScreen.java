// Stand-in for Legacy4J's PanelBackgroundScreen: a screen drawn as a panel over the background, with its key hints, going back to its parent.
package wily.legacy.client.screen;

import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import wily.factoryapi.base.client.UIAccessor;

public class PanelBackgroundScreen extends Screen implements ControlTooltip.Event {
    protected final Panel panel;
    protected final UIAccessor accessor = UIAccessor.of(this);
    protected Screen parent;

    public PanelBackgroundScreen(Function<Screen, Panel> panelConstructor, Component title) {
        super(title);
        this.panel = panelConstructor.apply(this);
    }

    @Override
    protected void init() {
        panel.init();
    }

    /** While the screen shows, the hints are its own. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ControlTooltip.GUI.tooltips.clear();
        setupControlTooltips();
        renderDefaultBackground(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** The background and the panel; the stand-in draws nothing. */
    public void renderDefaultBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
