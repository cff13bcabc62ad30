// Stand-in for Legacy4J's TopMessage: a message shown at the top of the HUD for some ticks; the small one is held until replaced.
package wily.legacy.network;

import net.minecraft.network.chat.Component;

public class TopMessage {
    public static TopMessage small;
    public final Component message;
    public final int color;
    public final int ticks;
    public final boolean shadow;
    public final boolean fade;
    public final boolean pulse;

    public TopMessage(Component message, int color, int ticks, boolean shadow, boolean fade, boolean pulse) {
        this.message = message;
        this.color = color;
        this.ticks = ticks;
        this.shadow = shadow;
        this.fade = fade;
        this.pulse = pulse;
    }

    public static void setSmall(TopMessage message) {
        small = message;
    }
}
