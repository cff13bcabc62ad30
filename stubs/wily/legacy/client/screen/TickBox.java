// Stand-in for Legacy4J's TickBox: a tick box; a click flips it and runs its action.
package wily.legacy.client.screen;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class TickBox extends AbstractWidget {
    private final Function<Boolean, Component> message;
    private final Function<Boolean, Tooltip> tooltip;
    private final Consumer<TickBox> onPress;
    public boolean selected;

    public TickBox(int x, int y, int width, boolean selected, Function<Boolean, Component> message, Function<Boolean, Tooltip> tooltip, Consumer<TickBox> onPress) {
        super(x, y, width, 12, message.apply(selected));
        this.selected = selected;
        this.message = message;
        this.tooltip = tooltip;
        this.onPress = onPress;
        setTooltip(tooltip.apply(selected));
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        selected = !selected;
        setMessage(message.apply(selected));
        setTooltip(tooltip.apply(selected));
        onPress.accept(this);
    }
}
