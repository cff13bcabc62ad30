// Stand-in for Legacy4J's OptionsScreen: the hints for changing a screen's option widgets.
package wily.legacy.client.screen;

import net.minecraft.client.gui.screens.Screen;

public class OptionsScreen {
    /** Adds the hints for the focused option; the stand-in has no keys for changing options, so it adds none. */
    public static void setupSelectorControlTooltips(ControlTooltip.Renderer renderer, Screen screen) {
    }
}
