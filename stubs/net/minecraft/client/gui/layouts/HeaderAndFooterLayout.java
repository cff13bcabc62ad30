// Stand-in for Minecraft's HeaderAndFooterLayout: a screen's title header, contents and footer.
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class HeaderAndFooterLayout {
    private static final int DEFAULT_HEIGHT = 33;
    private int headerHeight = DEFAULT_HEIGHT;
    private final int footerHeight = DEFAULT_HEIGHT;
    private final Screen screen;
    private final LinearLayout contents = LinearLayout.vertical();
    private final LinearLayout footer = LinearLayout.vertical();
    private Component title;

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
    }

    public <T extends LayoutElement> T addToContents(T element) {
        return contents.addChild(element);
    }

    public <T extends LayoutElement> T addToFooter(T element) {
        return footer.addChild(element);
    }

    public void addTitleHeader(Component title, Font font) {
        // Only stores the title here; Minecraft adds a text widget for it to the header, which
        // visitWidgets then also visits.
        this.title = title;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public int getContentHeight() {
        return screen.height - headerHeight - footerHeight;
    }

    public void visitWidgets(Consumer<AbstractWidget> consumer) {
        contents.visitWidgets(consumer);
        footer.visitWidgets(consumer);
    }

    /** Centres the contents below the header and the footer at the bottom. */
    public void arrangeElements() {
        contents.setX((screen.width - contents.getWidth()) / 2);
        contents.setY(headerHeight);
        contents.arrangeElements();
        footer.setX((screen.width - footer.getWidth()) / 2);
        footer.setY(screen.height - footerHeight + 6);
        footer.arrangeElements();
    }
}
