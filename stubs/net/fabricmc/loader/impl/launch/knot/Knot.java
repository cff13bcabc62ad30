// Stand-in for Fabric Loader's Knot launcher: finds the mods on the class path, applies their mixin configs and starts the game through its class loader.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Knot {
    private static KnotClassLoader classLoader;

    private Knot() {
    }

    static KnotClassLoader classLoader() {
        return classLoader;
    }

    /**
     * Starts the loader once for the side: records every mod whose fabric.mod.json is on the class
     * path or in a folder of the fabric.addMods property, applies their mixin configs for that side, and makes the class loader the game runs in
     * the thread's context class loader.
     */
    public static synchronized ClassLoader init(EnvType side, Path gameDir) {
        if (classLoader == null) {
            FabricLoader.getInstance().setup(side, false, gameDir);
            classLoader = new KnotClassLoader(Knot.class.getClassLoader());
            List<String> configs = new ArrayList<>();
            try {
                List<URL> mods = new ArrayList<>(Collections.list(Knot.class.getClassLoader().getResources("fabric.mod.json")));
                // As -Dfabric.addMods does: more mods, each a folder with its fabric.mod.json (their classes are on the class path).
                for (String folder : System.getProperty("fabric.addMods", "").split(File.pathSeparator)) {
                    if (!folder.isEmpty()) mods.add(Path.of(folder, "fabric.mod.json").toUri().toURL());
                }
                for (URL url : mods) {
                    JsonObject mod;
                    try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        mod = JsonParser.parseReader(reader).getAsJsonObject();
                    }
                    FabricLoader.getInstance().addMod(new ModContainer(new ModMetadata(mod.get("id").getAsString(), new Version(mod.get("version").getAsString()))));
                    if (!mod.has("mixins")) continue;
                    for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                        if (entry.isJsonPrimitive()) {
                            configs.add(entry.getAsString());
                        } else if (entry.getAsJsonObject().get("environment").getAsString().equals(side == EnvType.CLIENT ? "client" : "server")) {
                            configs.add(entry.getAsJsonObject().get("config").getAsString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            MixinBootstrap.init();
            MixinExtrasBootstrap.init();
            configs.forEach(Mixins::addConfiguration);
            MixinEnvironment.getDefaultEnvironment().setSide(side == EnvType.CLIENT ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
            try {
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Thread.currentThread().setContextClassLoader(classLoader);
        return classLoader;
    }

    /** What the launcher's main does: starts the loader, then runs the main class in its class loader. */
    public static void launch(EnvType side, Path gameDir, String mainClass, String[] args) throws ReflectiveOperationException {
        ClassLoader loader = init(side, gameDir);
        Class.forName(mainClass, true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /** Whether the class runs in the loader's class loader, with the mixins applied. */
    public static boolean isLoaded(Class<?> type) {
        return type.getClassLoader() == classLoader;
    }
}
