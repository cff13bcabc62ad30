// Stand-in for Minecraft's Checkbox: a widget that is ticked or not, flipped when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class Checkbox extends AbstractButton {
    private boolean selected;
    private final MultiLineTextWidget textWidget;
    @Nullable private final OnValueChange onValueChange;

    Checkbox(int x, int y, int width, Component message, boolean selected, @Nullable OnValueChange onValueChange) {
        super(x, y, width, 17, message);
        this.selected = selected;
        this.textWidget = new MultiLineTextWidget(message);
        this.onValueChange = onValueChange;
    }

    /**
     * The font is ignored; the game measures the label with it.
     */
    public static Builder builder(Component message, Font font) {
        return new Builder(message);
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onPress() {
        selected = !selected;
        if (onValueChange != null) onValueChange.onValueChange(this, selected);
    }

    public interface OnValueChange {
        void onValueChange(Checkbox checkbox, boolean selected);
    }

    public static class Builder {
        private final Component message;
        private boolean selected;
        @Nullable private OnValueChange onValueChange;

        Builder(Component message) {
            this.message = message;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder onValueChange(OnValueChange onValueChange) {
            this.onValueChange = onValueChange;
            return this;
        }

        public Checkbox build() {
            // Always 150 wide at 0,0; the game fits the width to the label.
            return new Checkbox(0, 0, 150, message, selected, onValueChange);
        }
    }
}
