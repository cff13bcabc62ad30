// Stand-in for Minecraft's TabManager: which tab is shown; its widgets are added to the screen and the last tab's removed.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.jspecify.annotations.Nullable;

public class TabManager {
    private final Consumer<AbstractWidget> addWidget;
    private final Consumer<AbstractWidget> removeWidget;
    private final Consumer<Tab> onSelected;
    private final Consumer<Tab> onDeselected;
    @Nullable private Tab currentTab;
    @Nullable private ScreenRectangle tabArea;

    public TabManager(Consumer<AbstractWidget> addWidget, Consumer<AbstractWidget> removeWidget, Consumer<Tab> onSelected, Consumer<Tab> onDeselected) {
        this.addWidget = addWidget;
        this.removeWidget = removeWidget;
        this.onSelected = onSelected;
        this.onDeselected = onDeselected;
    }

    public void setTabArea(ScreenRectangle tabArea) {
        this.tabArea = tabArea;
        if (currentTab != null) currentTab.doLayout(tabArea);
    }

    /**
     * playClickSound is ignored here; Minecraft plays the button click sound when it is true.
     */
    public void setCurrentTab(Tab tab, boolean playClickSound) {
        if (currentTab != null) {
            onDeselected.accept(currentTab);
            currentTab.visitChildren(removeWidget);
        }
        currentTab = tab;
        tab.visitChildren(addWidget);
        if (tabArea != null) tab.doLayout(tabArea);
        onSelected.accept(tab);
    }

    @Nullable
    public Tab getCurrentTab() {
        return currentTab;
    }
}
