// Stand-in for Legacy4J's Legacy4JClient: its client key mappings and what it does before and after each client tick.
package wily.legacy;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class Legacy4JClient {
    public static final KeyMapping keyCrafting = new KeyMapping("legacy.key.crafting", 67);
    public static final KeyMapping keyCycleHeldLeft = new KeyMapping("legacy.key.cycleHeldLeft", 90);

    /** Takes the crafting key's clicks; with no screen open, Legacy4J's crafting screen would open (the stand-in has none). */
    public static void preTick(Minecraft minecraft) {
        while (keyCrafting.consumeClick()) {
        }
    }

    /** After the tick; the stand-in has nothing of Legacy4J's to update. */
    public static void postTick(Minecraft minecraft) {
    }
}
