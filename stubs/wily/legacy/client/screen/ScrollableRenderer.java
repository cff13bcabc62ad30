// Stand-in for Legacy4J's ScrollableRenderer: a box whose content scrolls by lines; drawing it runs the content's drawing.
package wily.legacy.client.screen;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import wily.factoryapi.base.Bearer;

public class ScrollableRenderer {
    /** How many lines the content is scrolled down. */
    public final Bearer<Integer> scrolled = Bearer.of(0);
    private final LegacyScrollRenderer scrollRenderer;

    public ScrollableRenderer(LegacyScrollRenderer scrollRenderer) {
        this.scrollRenderer = scrollRenderer;
    }

    /** Scrolls a line up or down (not above the top); whether it moved. */
    public boolean mouseScrolled(double amount) {
        int next = Math.max(0, scrolled.get() - (int) Math.signum(amount));
        boolean moved = next != scrolled.get();
        scrolled.set(next);
        return moved;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int x, int y, int width, int height, Runnable content) {
        content.run();
    }
}
