package dev.jab125.minimega.mod.client.screen.legacy4j;

import dev.jab125.minimega.mod.mixin.client.legacy4j.BuilderAccessor;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

import wily.legacy.util.client.LegacyFontUtil;

/**
 * Entry point for buttons whose label is drawn with the Legacy SD font; returns the typed builder
 * so chained setters keep that type.
 */
public class LegacyButtonUtil {
    public static LegacyButtonBuilder builder(class_2561 component, class_4185.class_4241 onPress) {
        return new LegacyButtonBuilder(component, onPress);
    }

    /**
     * Every setter returns LegacyButtonBuilder, so the build override below applies even when a
     * caller chains the inherited method names.
     */
    public static class LegacyButtonBuilder extends class_4185.class_7840 {
        public LegacyButtonBuilder(class_2561 component, class_4185.class_4241 onPress) {
            super(component, onPress);
        }

        /**
         * Calls the superclass implementation explicitly. Calling the unqualified method would
         * enter the override below, which calls back here and never ends. The cast assumes the
         * superclass setter returns this builder.
         */
        public LegacyButtonBuilder pos(int x, int y) {
            return (LegacyButtonBuilder) super.method_46433(x, y);
        }

        public LegacyButtonBuilder width(int width) {
            return (LegacyButtonBuilder) super.method_46432(width);
        }

        public LegacyButtonBuilder size(int width, int height) {
            return (LegacyButtonBuilder) super.method_46437(width, height);
        }

        public LegacyButtonBuilder bounds(int x, int y, int width, int height) {
            return (LegacyButtonBuilder) super.method_46434(x, y, width, height);
        }

        public LegacyButtonBuilder tooltip(@Nullable class_7919 tooltip) {
            return (LegacyButtonBuilder) super.method_46436(tooltip);
        }

        public LegacyButtonBuilder createNarration(class_4185.class_7841 createNarration) {
            return (LegacyButtonBuilder) super.method_46435(createNarration);
        }

        /**
         * Builds the button from the superclass's private state, read through BuilderAccessor, so
         * every value set through any setter is kept.
         */
        @Override
        public class_4185 method_46431() {
            var builderAccessor = (BuilderAccessor) this;


            var button = new class_4185(builderAccessor.getX(), builderAccessor.getY(), builderAccessor.getWidth(), builderAccessor.getHeight(), builderAccessor.getMessage(), builderAccessor.getOnPress(), builderAccessor.getCreateNarration()) {

                @Override
                protected void method_49604(class_332 guiGraphics, class_327 font, int i, int j) {
                    // Only the label drawing is wrapped, so the message text uses the SD font
                    // while the button background is drawn as usual.
                    LegacyFontUtil.applySDFont(sdFont -> super.method_49604(guiGraphics, font, i, j));
                }
            };

            // The constructor takes no tooltip, so it is applied after construction.
            button.method_47400(builderAccessor.getTooltip());

            return button;
        }

        // The inherited builder methods route through the typed variants above.
        @Override
        public class_4185.class_7840 method_46435(class_4185.class_7841 createNarration) {
            return createNarration(createNarration);
        }

        @Override
        public class_4185.class_7840 method_46436(@Nullable class_7919 tooltip) {
            return tooltip(tooltip);
        }

        @Override
        public class_4185.class_7840 method_46434(int x, int y, int width, int height) {
            return bounds(x, y, width, height);
        }

        @Override
        public class_4185.class_7840 method_46437(int width, int height) {
            return size(width, height);
        }

        @Override
        public class_4185.class_7840 method_46432(int width) {
            return width(width);
        }

        @Override
        public class_4185.class_7840 method_46433(int x, int y) {
            return pos(x, y);
        }
    }
}
