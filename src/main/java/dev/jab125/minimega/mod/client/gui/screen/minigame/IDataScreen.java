package dev.jab125.minimega.mod.client.gui.screen.minigame;

import dev.jab125.minimega.grf.newelements.mxml.gui.GameMode;
import dev.jab125.minimega.grf.newelements.mxml.gui.Section;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Slider;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Toggle;
import dev.jab125.minimega.grf.newelements.mxml.gui.widgets.Widgets;
import dev.jab125.minimega.mod.client.gui.screen.minigame.state.State;
import dev.jab125.minimega.mod.util.controller.glide.GlideGameType;
import dev.jab125.minimega.mod.util.minigamedata.GlideConfig;
import dev.jab125.minimega.mod.util.minigamedata.MinigameSpecificConfig;
import dev.jab125.minimega.mod.util.minigamedata.NoConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A host-options screen: it keeps the options' values in storage, shows the widgets of its side
 * of the game mode, and runs the "create" trigger when Create is pressed.
 */
public interface IDataScreen {
    Map<String, NewDataScreen.Value> storage();

    Map<String, Consumer<State>> triggers();

    Side side();

    GameMode gameMode();

    void createGame(MinigameSpecificConfig config, int maxPlayers, boolean online, boolean public_);

    default State newState() {
        return new State(Map.copyOf(storage()));
    }

    /**
     * Fills storage with each option's default (values already there stay, so a side B screen
     * sharing storage keeps what side A chose), then reports this side's sections and widgets in
     * order, each widget once, and sets the "create" trigger. An option whose widget is inactive
     * is created with its default.
     */
    default void button(BiConsumer<String, TemplateDefWrapped> put, Function<String, TemplateDefWrapped> get, BiConsumer<Predicate<State>, Widgets<?>> widget, Consumer<Section> section) {
        GameMode gameMode = gameMode();
        Map<String, Widgets<?>> options = new HashMap<>();
        for (Section s : gameMode.childRules()) {
            for (Widgets<?> w : s.childRules()) {
                w.id().ifPresent(id -> options.put(id, w));
                switch (w) {
                    case Slider slider -> slider.id().ifPresent(id -> storage().putIfAbsent(id, new NewDataScreen.IntegerValue(slider.defaultValue())));
                    case Toggle toggle -> toggle.id().ifPresent(id -> storage().putIfAbsent(id, new NewDataScreen.BooleanValue(toggle.defaultValue())));
                    default -> {}
                }
            }
        }
        for (Section s : gameMode.childRules()) {
            if (!s.side().equals(side().name())) continue;
            section.accept(s);
            for (Widgets<?> w : s.childRules()) {
                String key = w.id().orElse(w.localization());
                if (get.apply(key) != null) continue;
                Predicate<State> enabled = w.enabledIf().<Predicate<State>>map(id -> state -> state.bool(id)).orElse(state -> true);
                put.accept(key, new TemplateDefWrapped(enabled, w));
                widget.accept(enabled, w);
            }
        }
        triggers().put("create", state -> {
            Map<String, NewDataScreen.Value> effective = new HashMap<>(state.values());
            options.forEach((id, w) -> {
                if (w.enabledIf().isPresent() && !state.bool(w.enabledIf().get())) {
                    switch (w) {
                        case Slider slider -> effective.put(id, new NewDataScreen.IntegerValue(slider.defaultValue()));
                        case Toggle toggle -> effective.put(id, new NewDataScreen.BooleanValue(toggle.defaultValue()));
                        default -> {}
                    }
                }
            });
            State values = new State(effective);
            MinigameSpecificConfig config = "glide".equals(gameMode.config())
                    ? new GlideConfig(GlideGameType.values()[values.integer("gameType")], values.bool("solo"))
                    : new NoConfig();
            createGame(config, values.integer(gameMode.maxPlayers()), values.bool(gameMode.online()), values.bool(gameMode.public_()));
        });
    }
}
