// Stand-in for Legacy4J's LegacyRenderUtil: whether the HUD is shown, and its drawing helpers (which draw nothing).
package wily.legacy.util.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import wily.factoryapi.base.client.UIAccessor;
import wily.legacy.client.LegacyOptions;

public class LegacyRenderUtil {
    /** The HUD shows unless the player hid it. */
    public static float getHUDOpacity() {
        return LegacyOptions.hudOpacity.get();
    }

    public static boolean canDisplayHUD() {
        return !Minecraft.getInstance().options.hideGui;
    }

    public static void renderScrollingString(GuiGraphicsExtractor graphics, Font font, Component text, int left, int top, int right, int bottom, int color, boolean shadow) {
    }

    /** Whether the GPU draws half-pixel artifacts, which screens nudge around; the stand-in draws nothing, so none. */
    public static boolean hasHorizontalArtifacts() {
        return false;
    }

    public static void renderPointerPanel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
    }

    /** Whether the screen shows description boxes, as the option says. */
    public static boolean hasTooltipBoxes(UIAccessor accessor) {
        return LegacyOptions.tooltipBoxes.get();
    }
}
