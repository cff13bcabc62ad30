// Stand-in for Minecraft's CycleButton: a button that steps through its values when pressed.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private T value;

    CycleButton(Component name, List<T> values, Function<T, Component> valueStringifier, T value, OnValueChange<T> onValueChange) {
        // The message stays the name alone; the game shows the name with the current value.
        super(0, 0, 150, 20, name);
        this.name = name;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.onValueChange = onValueChange;
        this.value = value;
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier, Supplier<T> defaultValue) {
        return new Builder<>(valueStringifier, defaultValue);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /** Steps to the next value, after the last back to the first, and reports it. */
    @Override
    public void onPress() {
        // Only steps forward; the game steps back when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> cycleButton, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final Supplier<T> defaultValue;
        private List<T> values = List.of();

        Builder(Function<T, Component> valueStringifier, Supplier<T> defaultValue) {
            this.valueStringifier = valueStringifier;
            this.defaultValue = defaultValue;
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            return withValues(List.of(values));
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            CycleButton<T> button = create(name, onValueChange);
            button.setPosition(x, y);
            button.setWidth(width);
            button.setHeight(height);
            return button;
        }

        public CycleButton<T> create(Component name, OnValueChange<T> onValueChange) {
            // No check on the values: with none, onPress divides by zero, where the game refuses
            // to build the button.
            return new CycleButton<>(name, values, valueStringifier, defaultValue.get(), onValueChange);
        }
    }
}
