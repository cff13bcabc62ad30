// Stand-in for Controlify's ScreenProcessorProvider: where mods register their screens' processors.
package dev.isxander.controlify.screenop;

import net.minecraft.client.gui.screens.Screen;

public interface ScreenProcessorProvider {
    static <T extends Screen> void registerProvider(Class<T> screenClass, ScreenProcessorFactory.Factory<T> factory) {
        ScreenProcessorFactory.registerProvider(screenClass, factory);
    }
}
