package dev.jab125.minimega.mod.util;

import dev.jab125.minimega.mod.util.controller.AbstractMinigameController;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.battle.BattleMinigameController;
import dev.jab125.minimega.mod.util.controller.fistfight.FistfightMinigameController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;
import dev.jab125.minimega.mod.util.controller.lobby.LobbyMinigameController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * One kind of level a controller can run. The int id is what travels on the network; tId names
 * the minigame's folders and translation keys.
 */
public final class Minigame<T extends AbstractMinigameController<?>> {
    private static final List<Minigame<?>> VALUES = new ArrayList<>();

    public static final Minigame<AbstractMinigameController.NoneMinigameController> NONE = new Minigame<>(-1, "none", "None", 0, AbstractMinigameController.NoneMinigameController::new);
    public static final Minigame<LobbyMinigameController> LOBBY = new Minigame<>(0, "lobby", "Lobby", 1, LobbyMinigameController::new);
    public static final Minigame<BattleMinigameController> BATTLE = new Minigame<>(1, "battle", "Battle", 0.25f, BattleMinigameController::new);
    /** No controller of its own yet: a Tumble level runs with none. */
    public static final Minigame<AbstractMinigameController.NoneMinigameController> TUMBLE = new Minigame<>(2, "tumble", "Tumble", 0, AbstractMinigameController.NoneMinigameController::new);
    public static final Minigame<GlideMinigameController> GLIDE = new Minigame<>(3, "glide", "Glide", 1, GlideMinigameController::new);
    public static final Minigame<FistfightMinigameController> FISTFIGHT = new Minigame<>(70, "fistfight", "Fistfight", 0.25f, FistfightMinigameController::new);

    private final int id;
    private final String tId;
    private final String name;
    private final Function<MinigamesController, T> factory;
    /** How far the minigame is built, 0 to 1: Battle and Fistfight have skeleton controllers, Tumble none. */
    private final float progress;

    private Minigame(int id, String tId, String name, float progress, Function<MinigamesController, T> factory) {
        this.id = id;
        this.tId = tId;
        this.name = name;
        this.progress = progress;
        this.factory = factory;
        VALUES.add(this);
    }

    public int getId() {
        return id;
    }

    public String tId() {
        return tId;
    }

    public String getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    /** Fully built: the minigame screen marks it green. */
    public boolean isPlayable() {
        return progress >= 1;
    }

    /**
     * An id no minigame has throws IllegalArgumentException.
     */
    public static Minigame<?> fromId(int id) {
        return VALUES.stream().filter(m -> m.id == id).findFirst().orElseThrow(() -> new IllegalArgumentException("No minigame with id " + id));
    }

    /**
     * Every minigame a level can run: all but NONE.
     */
    public static List<Minigame<? extends AbstractMinigameController<?>>> iterable() {
        return VALUES.stream().filter(m -> m != NONE).toList();
    }

    /**
     * True for the games themselves, false for NONE and LOBBY.
     */
    public boolean isActualMinigame() {
        return this != NONE && this != LOBBY;
    }

    public T createController(MinigamesController controller) {
        return factory.apply(controller);
    }

    @Override
    public String toString() {
        return tId;
    }
}
