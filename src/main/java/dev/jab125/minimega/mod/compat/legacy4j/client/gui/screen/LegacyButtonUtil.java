/*
 * Supplies a Button.Builder subclass whose chained setters return the subclass type. Its build
 * creates a button that draws its scrolling label inside LegacyFontUtil.applySDFont. build reads
 * the builder's stored values through BuilderAccessor and copies them into an anonymous Button
 * subclass.
 */
package dev.jab125.minimega.mod.compat.legacy4j.client.gui.screen;

import dev.jab125.minimega.mod.mixin.client.legacy4j.BuilderAccessor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

import wily.legacy.util.client.LegacyFontUtil;

public class LegacyButtonUtil {
    public static LegacyButtonBuilder builder(Component component, Button.OnPress onPress) {
        return new LegacyButtonBuilder(component, onPress);
    }

    public static class LegacyButtonBuilder extends Button.Builder {
        public LegacyButtonBuilder(Component component, Button.OnPress onPress) {
            super(component, onPress);
        }

        /**
         * Each override narrows the return type so chained calls keep LegacyButtonBuilder; the
         * cast holds because the parent setter returns the same builder object.
         */
        public LegacyButtonBuilder pos(int x, int y) {
            return (LegacyButtonBuilder) super.pos(x, y);
        }

        public LegacyButtonBuilder width(int width) {
            return (LegacyButtonBuilder) super.width(width);
        }

        public LegacyButtonBuilder size(int width, int height) {
            return (LegacyButtonBuilder) super.size(width, height);
        }

        public LegacyButtonBuilder bounds(int x, int y, int width, int height) {
            return (LegacyButtonBuilder) super.bounds(x, y, width, height);
        }

        public LegacyButtonBuilder tooltip(@Nullable Tooltip tooltip) {
            return (LegacyButtonBuilder) super.tooltip(tooltip);
        }

        public LegacyButtonBuilder createNarration(Button.CreateNarration createNarration) {
            return (LegacyButtonBuilder) super.createNarration(createNarration);
        }

        @Override
        public Button build() {
            // Reading the fields depends on BuilderAccessor being applied to Button.Builder; if it
            // isn't, this cast throws ClassCastException.
            var builderAccessor = (BuilderAccessor) this;


            // Position, size, message, press handler and narration all come straight from the
            // builder.
            var button = new Button(builderAccessor.getX(), builderAccessor.getY(), builderAccessor.getWidth(), builderAccessor.getHeight(), builderAccessor.getMessage(), builderAccessor.getOnPress(), builderAccessor.getCreateNarration()) {

                @Override
                protected void renderScrollingString(GuiGraphicsExtractor guiGraphics, Font font, int i, int j) {
                    // The parent's label drawing runs inside applySDFont instead of being
                    // replaced.
                    LegacyFontUtil.applySDFont(sdFont -> super.renderScrollingString(guiGraphics, font, i, j));
                }
            };

            // The tooltip is applied after construction, since the constructor call here takes
            // none.
            button.setTooltip(builderAccessor.getTooltip());

            return button;
        }
    }
}
