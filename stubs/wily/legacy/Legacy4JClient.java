// Stand-in for Legacy4J's Legacy4JClient: its client key mappings.
package wily.legacy;

import net.minecraft.client.KeyMapping;

public class Legacy4JClient {
    public static final KeyMapping keyCrafting = new KeyMapping("legacy.key.crafting", 67);
    public static final KeyMapping keyCycleHeldLeft = new KeyMapping("legacy.key.cycleHeldLeft", 90);
}
