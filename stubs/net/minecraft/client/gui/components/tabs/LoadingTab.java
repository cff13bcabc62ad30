// Stand-in for Minecraft's LoadingTab: a tab showing that its page is loading.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.LoadingDotsWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

public class LoadingTab implements Tab {
    private final Component title;
    private final Component extraNarration;
    private final LoadingDotsWidget dots;

    public LoadingTab(Font font, Component title, Component extraNarration) {
        this.title = title;
        this.extraNarration = extraNarration;
        this.dots = new LoadingDotsWidget(font, extraNarration);
    }

    @Override
    public Component getTabTitle() {
        return title;
    }

    @Override
    public Component getTabExtraNarration() {
        return extraNarration;
    }

    @Override
    public void visitChildren(Consumer<AbstractWidget> consumer) {
        consumer.accept(dots);
    }

    @Override
    public void doLayout(ScreenRectangle rectangle) {
        dots.setPosition(rectangle.left() + (rectangle.width() - dots.getWidth()) / 2, rectangle.top());
    }
}
