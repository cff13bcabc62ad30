// Stand-in for Fabric Loader's Knot launcher: finds the mods on the class path, applies their mixin configs and starts the game through its class loader.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
     * path or in a folder of the fabric.addMods property, applies their mixin configs for that side,
     * and makes the class loader the game runs in the thread's context class loader.
     */
    public static synchronized ClassLoader init(EnvType side, Path gameDir) {
        if (classLoader == null) {
            FabricLoader.getInstance().setup(side, false, gameDir);
            classLoader = new KnotClassLoader(Knot.class.getClassLoader());
            List<String> configs = new ArrayList<>();
            try {
                for (URL url : Collections.list(Knot.class.getClassLoader().getResources("fabric.mod.json"))) {
                    addMod(Path.of(url.toURI()).getParent(), side, configs);
                }
                // fabric.addMods: more mods, each a folder with its fabric.mod.json, as the launcher's option adds them
                for (String folder : System.getProperty("fabric.addMods", "").split(File.pathSeparator)) {
                    if (!folder.isBlank()) addMod(Path.of(folder), side, configs);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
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

    /** Records the mod in the folder, the classes it names as entrypoints, and its mixin configs for the side. */
    private static void addMod(Path root, EnvType side, List<String> configs) throws IOException {
        JsonObject mod;
        try (var reader = Files.newBufferedReader(root.resolve("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        ModContainer container = new ModContainer(new ModMetadata(mod.get("id").getAsString(), new Version(mod.get("version").getAsString())), List.of(root));
        FabricLoader.getInstance().addMod(container);
        if (mod.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> key : mod.getAsJsonObject("entrypoints").entrySet()) {
                for (JsonElement entrypoint : key.getValue().getAsJsonArray()) {
                    FabricLoader.getInstance().addEntrypoint(key.getKey(), container, entrypoint.isJsonPrimitive() ? entrypoint.getAsString() : entrypoint.getAsJsonObject().get("value").getAsString());
                }
            }
        }
        if (!mod.has("mixins")) return;
        for (JsonElement entry : mod.getAsJsonArray("mixins")) {
            if (entry.isJsonPrimitive()) {
                configs.add(entry.getAsString());
            } else if (entry.getAsJsonObject().get("environment").getAsString().equals(side == EnvType.CLIENT ? "client" : "server")) {
                configs.add(entry.getAsJsonObject().get("config").getAsString());
            }
        }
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
