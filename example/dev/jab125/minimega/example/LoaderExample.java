package dev.jab125.minimega.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

/**
 * Does what Fabric Loader does for the mod: starts the loader (which records the mod and applies
 * its mixins), reads fabric.mod.json, creates each main entrypoint and calls onInitialize. Then
 * the game client is created and each client entrypoint's onInitializeClient is called, and the
 * stand-in dedicated server starts and loads the mod's data, as the game would.
 */
public class LoaderExample {
    public static void main(String[] args) throws Exception {
        if (!Knot.isLoaded(LoaderExample.class)) {
            Knot.launch(EnvType.CLIENT, Path.of("run"), LoaderExample.class.getName(), args);
            return;
        }
        URL modJson = LoaderExample.class.getClassLoader().getResource("fabric.mod.json");
        JsonObject mod;
        try (var reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        // On a client the loader then creates the game client and calls each client entrypoint.
        new Minecraft();
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }

        Path pack = Path.of(modJson.toURI()).getParent();
        MinecraftServer server = new MinecraftServer(new MultiPackResourceManager(PackType.SERVER_DATA, List.of(pack)), true);
        server.reloadResources();
        server.tickServer();
    }
}
