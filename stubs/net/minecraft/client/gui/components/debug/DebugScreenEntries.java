// Stand-in for Minecraft's DebugScreenEntries: the registered debug screen entries, by id.
package net.minecraft.client.gui.components.debug;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class DebugScreenEntries {
    private static final Map<Identifier, DebugScreenEntry> ENTRIES = new LinkedHashMap<>();
    /**
     * Only this one entry is registered here, unlike Minecraft, which registers many.
     */
    public static final Identifier ENTITY_HITBOXES = register(Identifier.withDefaultNamespace("entity_hitboxes"), (displayer, level, clientChunk, serverChunk) -> {
    });

    private DebugScreenEntries() {
    }

    public static Identifier register(Identifier id, DebugScreenEntry entry) {
        ENTRIES.put(id, entry);
        return id;
    }
}
