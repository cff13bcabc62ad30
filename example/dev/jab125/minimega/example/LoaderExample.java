package dev.jab125.minimega.example;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

/**
 * Does what Fabric Loader does for the mod: starts the loader (which reads each mod's
 * fabric.mod.json, records the mod and its entrypoints and applies its mixins), creates each main
 * entrypoint and calls onInitialize. Then the game client is created and each client entrypoint's
 * onInitializeClient is called, and the stand-in dedicated server starts and loads the mod's data,
 * as the game would. Other mods' stand-ins join with -Dfabric.addMods.
 */
public class LoaderExample {
    public static void main(String[] args) throws Exception {
        if (!Knot.isLoaded(LoaderExample.class)) {
            Knot.launch(EnvType.CLIENT, Path.of("run"), LoaderExample.class.getName(), args);
            return;
        }
        // The loader read each mod's fabric.mod.json; each main entrypoint is created and called.
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // On a client the loader then creates the game client and calls each client entrypoint.
        new Minecraft();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        Path pack = Path.of(LoaderExample.class.getClassLoader().getResource("fabric.mod.json").toURI()).getParent();
        MinecraftServer server = new MinecraftServer(new MultiPackResourceManager(PackType.SERVER_DATA, List.of(pack)), true);
        server.reloadResources();
        server.tickServer();
    }
}
