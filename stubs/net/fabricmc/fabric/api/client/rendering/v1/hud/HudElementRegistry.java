// Stand-in for Fabric API's HudElementRegistry: the HUD layers, drawn in order by the stand-in Gui.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("HUD element " + id + " is already registered");
    }

    /** The registered layers, in drawing order. */
    public static Map<Identifier, HudElement> elements() {
        return ELEMENTS;
    }
}
