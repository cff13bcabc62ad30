// Stand-in for Legacy4J's LegacyFontUtil: drawing with its small font in SD mode.
package wily.legacy.util.client;

import java.util.function.Consumer;

import wily.legacy.client.LegacyOptions;

public class LegacyFontUtil {
    /** Runs the drawing, told whether it is in the SD font (in SD mode). */
    public static void applySDFont(Consumer<Boolean> drawing) {
        drawing.accept(LegacyOptions.getUIMode().isSD());
    }
}
