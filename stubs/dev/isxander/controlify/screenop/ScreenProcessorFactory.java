// Stand-in for Controlify's ScreenProcessorFactory: the processor registered for each screen class.
package dev.isxander.controlify.screenop;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;

public final class ScreenProcessorFactory {
    private static final Map<Class<?>, Factory<?>> FACTORIES = new HashMap<>();

    private ScreenProcessorFactory() {
    }

    public static <T extends Screen> void registerProvider(Class<T> screenClass, Factory<T> factory) {
        FACTORIES.put(screenClass, factory);
    }

    /** The processor registered for the screen's class, or the default one. */
    @SuppressWarnings("unchecked")
    public static <T extends Screen> ScreenProcessor<T> create(T screen) {
        Factory<T> factory = (Factory<T>) FACTORIES.get(screen.getClass());
        return factory == null ? new ScreenProcessor<>(screen) : factory.create(screen);
    }

    @FunctionalInterface
    public interface Factory<T extends Screen> {
        ScreenProcessor<T> create(T screen);
    }
}
