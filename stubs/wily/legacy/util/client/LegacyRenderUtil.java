// Stand-in for Legacy4J's LegacyRenderUtil: whether the HUD is shown.
package wily.legacy.util.client;

import net.minecraft.client.Minecraft;

public class LegacyRenderUtil {
    /** The HUD shows unless the player hid it. */
    public static boolean canDisplayHUD() {
        return !Minecraft.getInstance().options.hideGui;
    }
}
