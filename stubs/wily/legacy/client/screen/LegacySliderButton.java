// Stand-in for Legacy4J's LegacySliderButton: a slider over a list of values; a click moves it to the next value and runs its action.
package wily.legacy.client.screen;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class LegacySliderButton<T> extends AbstractWidget {
    private final Getter<Component> message;
    private final Getter<Tooltip> tooltip;
    private final Supplier<List<T>> values;
    private final Action onChange;
    private final Supplier<T> boundValue;
    private T value;
    /** Whether the slider is being dragged; the stand-in moves it by clicks only. */
    protected boolean dragging;

    public LegacySliderButton(int x, int y, int width, int height, Getter<Component> message, Getter<Tooltip> tooltip, T value, Supplier<List<T>> values, Action onChange) {
        this(x, y, width, height, message, tooltip, value, values, onChange, null);
    }

    /** A slider bound to a value elsewhere: it shows that value whenever it is drawn. */
    public LegacySliderButton(int x, int y, int width, int height, Getter<Component> message, Getter<Tooltip> tooltip, T value, Supplier<List<T>> values, Action onChange, Supplier<T> boundValue) {
        super(x, y, width, height, Component.empty());
        this.message = message;
        this.tooltip = tooltip;
        this.value = value;
        this.values = values;
        this.onChange = onChange;
        this.boundValue = boundValue;
        updateMessage();
    }

    public void setObjectValue(T value) {
        this.value = value;
    }

    public void updateMessage() {
        setMessage(message.get(this));
        setTooltip(tooltip.get(this));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (boundValue != null && !dragging) {
            value = boundValue.get();
            updateMessage();
        }
    }

    /** The value, as the caller's type. */
    @SuppressWarnings("unchecked")
    public <V> V getObjectValue() {
        return (V) value;
    }

    /** The caption and the value, as the game shows an option. */
    public Component getDefaultMessage(Component caption, Component value) {
        return CommonComponents.optionNameValue(caption, value);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        List<T> list = values.get();
        value = list.get((list.indexOf(value) + 1) % list.size());
        updateMessage();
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
