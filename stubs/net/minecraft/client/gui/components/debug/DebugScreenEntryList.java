// Stand-in for Minecraft's DebugScreenEntryList: which debug screen entries the player has turned on.
package net.minecraft.client.gui.components.debug;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class DebugScreenEntryList {
    private final Set<Identifier> enabled = new HashSet<>();

    public boolean isCurrentlyEnabled(Identifier id) {
        return enabled.contains(id);
    }
}
