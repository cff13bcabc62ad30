// Stand-in for Fabric API's Event: listeners of one kind, called in the order they were registered.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;
    private T invoker;

    private Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.invoker = invokerFactory.apply(List.of());
    }

    /** invokerFactory makes the listener that calls all of the given ones. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }

    public synchronized void register(T listener) {
        listeners.add(listener);
        invoker = invokerFactory.apply(List.copyOf(listeners));
    }

    public T invoker() {
        return invoker;
    }
}
