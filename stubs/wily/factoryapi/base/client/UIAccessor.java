// Stand-in for FactoryAPI's UIAccessor: the screen a UI element belongs to.
package wily.factoryapi.base.client;

import net.minecraft.client.gui.screens.Screen;

public interface UIAccessor {
    Screen getScreen();

    static UIAccessor of(Screen screen) {
        return () -> screen;
    }
}
