// Stand-in for Minecraft's TabNavigationBar: a row of tab buttons; selecting one shows its tab.
package net.minecraft.client.gui.components.tabs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;

public class TabNavigationBar extends AbstractWidget {
    private static final int HEIGHT = 24;
    private final TabManager tabManager;
    private final List<Tab> tabs;
    private final boolean[] tabActive;

    private TabNavigationBar(int width, TabManager tabManager, List<Tab> tabs) {
        super(0, 0, width, HEIGHT, Component.empty());
        this.tabManager = tabManager;
        this.tabs = List.copyOf(tabs);
        this.tabActive = new boolean[tabs.size()];
        Arrays.fill(tabActive, true);
    }

    public static Builder builder(TabManager tabManager, int width) {
        return new Builder(tabManager, width);
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public void setTabActiveState(int index, boolean active) {
        tabActive[index] = active;
    }

    /** Shows the tab at index, unless its button is inactive. */
    public void selectTab(int index, boolean playClickSound) {
        if (tabActive[index]) tabManager.setCurrentTab(tabs.get(index), playClickSound);
    }

    public void updateWidth(int width) {
        setWidth(width);
    }

    /**
     * Does nothing here, and the bar has no tab buttons; Minecraft's lays out its tab buttons.
     */
    public void arrangeElements() {
    }

    public ScreenRectangle getRectangle() {
        return new ScreenRectangle(getX(), getY(), getWidth(), getHeight());
    }

    public static class Builder {
        private final TabManager tabManager;
        private final int width;
        private final List<Tab> tabs = new ArrayList<>();

        Builder(TabManager tabManager, int width) {
            this.tabManager = tabManager;
            this.width = width;
        }

        public Builder addTabs(Tab... tabs) {
            this.tabs.addAll(List.of(tabs));
            return this;
        }

        public TabNavigationBar build() {
            return new TabNavigationBar(width, tabManager, tabs);
        }
    }
}
