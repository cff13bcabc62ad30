// Stand-in for Legacy4J's LegacySlotDisplay: how a slot is shown, and the call that places a slot in Legacy4J's layout.
package wily.legacy.inventory;

import net.minecraft.world.inventory.Slot;

public interface LegacySlotDisplay {
    LegacySlotDisplay VANILLA = new LegacySlotDisplay() {
    };

    /** Moves the slot to its place in Legacy4J's layout. */
    static Slot override(Slot slot, int x, int y, LegacySlotDisplay display) {
        slot.x = x;
        slot.y = y;
        return slot;
    }
}
