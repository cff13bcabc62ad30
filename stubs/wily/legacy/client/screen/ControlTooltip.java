// Stand-in for Legacy4J's ControlTooltip: the key hints shown at the bottom of the screen, each a key and what it does.
package wily.legacy.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

public class ControlTooltip {
    /** The hints shown over the HUD, as the last event set them up. */
    public static final Renderer GUI = new Renderer();

    /** Something that has key hints to show. */
    public interface Event {
        default void addControlTooltips(Renderer renderer) {
        }

        /** Makes this event's hints the ones shown over the HUD. */
        default void setupControlTooltips() {
            GUI.tooltips.clear();
            addControlTooltips(GUI);
        }
    }

    /** A key and the text of what it does, read when the hint is drawn. */
    public record Tooltip(KeyMapping key, Supplier<Component> action) {
    }

    public static class Renderer {
        public final List<Tooltip> tooltips = new ArrayList<>();

        public Renderer add(KeyMapping key, Supplier<Component> action) {
            tooltips.add(new Tooltip(key, action));
            return this;
        }
    }
}
