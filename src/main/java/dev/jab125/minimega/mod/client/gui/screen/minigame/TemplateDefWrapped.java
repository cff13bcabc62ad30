package dev.jab125.minimega.mod.client.gui.screen.minigame;

import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Widgets;
import dev.jab125.minimega.mod.client.gui.screen.minigame.state.State;

import java.util.function.Predicate;

/**
 * A widget already reported to a host-options screen, with the predicate that decides whether it
 * is active.
 */
public record TemplateDefWrapped(Predicate<State> enabled, Widgets<?> widget) {
}
