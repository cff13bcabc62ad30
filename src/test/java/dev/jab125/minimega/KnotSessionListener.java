package dev.jab125.minimega;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.launch.knot.Knot;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Starts the stand-in loader before any test class loads, as the game's launcher would, so every
 * test runs in its class loader with the mixins applied.
 */
public class KnotSessionListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Knot.init(EnvType.CLIENT, Path.of("target", "run"));
    }
}
