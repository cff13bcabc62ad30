// Stand-in for FactoryAPI's UIAccessor: a screen's UI values by name (which UI definitions would set; the stand-in loads none) and the screen.
package wily.factoryapi.base.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

import wily.factoryapi.base.Bearer;

public interface UIAccessor {
    Screen getScreen();

    /** The named value, or the default when none is set. */
    int getInteger(String name, int defaultValue);

    void putIntegerBearer(String name, Bearer<Integer> value);

    /** The HUD's values; the HUD is no screen. */
    static UIAccessor of(Gui gui) {
        return of((Screen) null);
    }

    static UIAccessor of(Screen screen) {
        Map<String, Bearer<Integer>> values = new HashMap<>();
        return new UIAccessor() {
            @Override
            public Screen getScreen() {
                return screen;
            }

            @Override
            public int getInteger(String name, int defaultValue) {
                return values.containsKey(name) ? values.get(name).get() : defaultValue;
            }

            @Override
            public void putIntegerBearer(String name, Bearer<Integer> value) {
                values.put(name, value);
            }
        };
    }
}
