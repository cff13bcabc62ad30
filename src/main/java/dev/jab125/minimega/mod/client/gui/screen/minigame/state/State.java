package dev.jab125.minimega.mod.client.gui.screen.minigame.state;

import dev.jab125.minimega.mod.client.gui.screen.minigame.NewDataScreen;

import java.util.Map;

/**
 * The host options' values at one moment, read by the widgets' enable predicates and by the
 * triggers. An id with no value reads as false or 0.
 */
public record State(Map<String, NewDataScreen.Value> values) {
    public boolean bool(String id) {
        return values.get(id) instanceof NewDataScreen.BooleanValue(boolean b) && b;
    }

    public int integer(String id) {
        return values.get(id) instanceof NewDataScreen.IntegerValue(int i) ? i : 0;
    }
}
