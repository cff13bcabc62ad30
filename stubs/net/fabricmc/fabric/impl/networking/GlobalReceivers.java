// Stand-in for Fabric API's receiver registry: the handler of each payload type, for one phase and side.
package net.fabricmc.fabric.impl.networking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class GlobalReceivers<H> {
    private final Map<Identifier, H> handlers = new ConcurrentHashMap<>();

    /** False when the type already has a handler. */
    public boolean register(Identifier id, H handler) {
        return handlers.putIfAbsent(id, handler) == null;
    }

    public H get(Identifier id) {
        return handlers.get(id);
    }

    public boolean has(Identifier id) {
        return handlers.containsKey(id);
    }
}
