// Stand-in for Fabric API's Event: listeners of one kind, called phase by phase (default phase first unless ordered otherwise), in the order they were registered within a phase.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class Event<T> {
    public static final Identifier DEFAULT_PHASE = Identifier.fromNamespaceAndPath("fabric", "default");

    private final Map<Identifier, List<T>> phases = new LinkedHashMap<>();
    private final List<Identifier[]> orderings = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;
    private T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.invoker = invokerFactory.apply(List.of());
        phases.put(DEFAULT_PHASE, new ArrayList<>());
    }

    /** invokerFactory makes the listener that calls all of the given ones. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public void register(T listener) {
        register(DEFAULT_PHASE, listener);
    }

    public synchronized void register(Identifier phase, T listener) {
        phases.computeIfAbsent(phase, p -> new ArrayList<>()).add(listener);
        rebuild();
    }

    /** Listeners of firstPhase run before those of secondPhase. */
    public synchronized void addPhaseOrdering(Identifier firstPhase, Identifier secondPhase) {
        phases.computeIfAbsent(firstPhase, p -> new ArrayList<>());
        phases.computeIfAbsent(secondPhase, p -> new ArrayList<>());
        orderings.add(new Identifier[]{firstPhase, secondPhase});
        rebuild();
    }

    public T invoker() {
        return invoker;
    }

    private void rebuild() {
        List<Identifier> order = new ArrayList<>();
        List<Identifier> pending = new ArrayList<>(phases.keySet());
        while (!pending.isEmpty()) {
            Identifier next = pending.stream().filter(phase -> orderings.stream().noneMatch(o -> o[1].equals(phase) && pending.contains(o[0]))).findFirst().orElse(pending.getFirst());
            pending.remove(next);
            order.add(next);
        }
        List<T> listeners = new ArrayList<>();
        for (Identifier phase : order) listeners.addAll(phases.get(phase));
        invoker = invokerFactory.apply(List.copyOf(listeners));
    }
}
