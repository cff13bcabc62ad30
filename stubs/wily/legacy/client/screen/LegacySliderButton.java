// Stand-in for Legacy4J's LegacySliderButton: a slider over a list of values; a click moves it to the next value and runs its action.
package wily.legacy.client.screen;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class LegacySliderButton<T> extends AbstractWidget {
    private final Getter<Component> message;
    private final Getter<Tooltip> tooltip;
    private final Supplier<List<T>> values;
    private final Action onChange;
    private T value;

    public LegacySliderButton(int x, int y, int width, int height, Getter<Component> message, Getter<Tooltip> tooltip, T value, Supplier<List<T>> values, Action onChange) {
        super(x, y, width, height, Component.empty());
        this.message = message;
        this.tooltip = tooltip;
        this.value = value;
        this.values = values;
        this.onChange = onChange;
        setMessage(message.get(this));
        setTooltip(tooltip.get(this));
    }

    /** The value, as the caller's type. */
    @SuppressWarnings("unchecked")
    public <V> V getObjectValue() {
        return (V) value;
    }

    /** The caption and the value, as the game shows an option. */
    public Component getDefaultMessage(Component caption, Component value) {
        return Component.translatable("options.generic_value", caption, value);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        List<T> list = values.get();
        value = list.get((list.indexOf(value) + 1) % list.size());
        setMessage(message.get(this));
        setTooltip(tooltip.get(this));
        onChange.run(this);
    }

    /** Something the slider shows, read from it. */
    @FunctionalInterface
    public interface Getter<R> {
        R get(LegacySliderButton<?> button);
    }

    @FunctionalInterface
    public interface Action {
        void run(LegacySliderButton<?> button);
    }
}
