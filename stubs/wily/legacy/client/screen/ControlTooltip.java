// Stand-in for Legacy4J's ControlTooltip: the key hints shown at the bottom of the screen, each an icon and what it does.
package wily.legacy.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import wily.legacy.Legacy4JClient;
import wily.legacy.client.controller.LegacyKeyMapping;

public interface ControlTooltip {
    /** The hints shown now, over the HUD or the open screen. */
    Renderer GUI = new Renderer();

    static Icon getIconFromKeyMapping(LegacyKeyMapping mapping) {
        return new Icon(mapping);
    }

    /** A container screen's hints: its key to close it. */
    static Renderer setupDefaultContainerScreen(Renderer renderer, LegacyMenuAccess<?> screen) {
        return renderer.add(Minecraft.getInstance().options.keyInventory);
    }

    /** Something that has key hints to show. */
    interface Event {
        default void addControlTooltips(Renderer renderer) {
        }

        /** Adds this event's hints to the ones shown. */
        default void setupControlTooltips() {
            addControlTooltips(GUI);
        }
    }

    /** The key a hint shows. */
    record Icon(LegacyKeyMapping key) {
    }

    /** A hint, shown while both its icon and its text are there; both are read when it is drawn. */
    record Tooltip(Supplier<Icon> icon, Supplier<Component> action) {
    }

    class Renderer {
        public final List<Tooltip> tooltips = new ArrayList<>();

        /** The key, named by its own name. */
        public Renderer add(KeyMapping key) {
            return add(() -> getIconFromKeyMapping((LegacyKeyMapping) key), ((LegacyKeyMapping) key)::getDisplayName);
        }

        public Renderer add(KeyMapping key, Supplier<Component> action) {
            return add(() -> getIconFromKeyMapping((LegacyKeyMapping) key), action);
        }

        public Renderer add(Supplier<Icon> icon, Supplier<Component> action) {
            tooltips.add(new Tooltip(icon, action));
            return this;
        }
    }

    /** The HUD's own hints. */
    class GuiManager {
        public static void applyGUIControlTooltips(Renderer renderer, Minecraft minecraft) {
            renderer.add(minecraft.options.keyInventory);
            renderer.add(Legacy4JClient.keyCrafting);
        }
    }
}
