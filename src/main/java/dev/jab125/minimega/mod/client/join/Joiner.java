package dev.jab125.minimega.mod.client.join;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.extension.MinecraftServerExtension;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.joindata.CreateParty;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

import org.apache.commons.lang3.function.TriFunction;

/**
 * Starts a game from the screens: the joining choice is set first, so the server's configuration
 * receives it when the client connects.
 */
public final class Joiner {
    /** The data of the local world being made, which its server takes as it starts, before its level loads. */
    private static MinigameData starting;

    static {
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            if (starting != null) ((MinecraftServerExtension) server).mm$setData(starting);
            starting = null;
        });
    }

    private Joiner() {
    }

    /**
     * Creates a lobby with the data in a fresh local world, whose server runs minigames from the
     * start: its owner joins with the CREATE choice, and an online game is hosted for others once
     * they are in.
     */
    public static Void handle(Minecraft minecraft, MinigameData data, Screen screen) {
        MinimegaClient.createLobby(data);
        starting = data;
        WorldDataConfiguration packs = WorldDataConfiguration.DEFAULT;
        LevelSettings settings = new LevelSettings(data.minigame().getName(), GameType.ADVENTURE, false, Difficulty.NORMAL, false, new GameRules(packs.enabledFeatures()), packs);
        minecraft.createWorldOpenFlows().createFreshLevel(data.minigame().getName(), settings, WorldOptions.defaultWithRandomSeed(), WorldPresets::createNormalWorldDimensions, screen);
        return null;
    }

    /**
     * The per-minigame screens' form: a local world, or else the choice goes to the multiplayer
     * world joined.
     */
    public static void handle(Minecraft minecraft, BooleanSupplier isLocalWorld, MinigameData data, Screen screen) {
        if (isLocalWorld.getAsBoolean()) {
            handle(minecraft, data, screen);
        } else {
            MinimegaClient.createLobby(data);
            joinMultiplayerWorld(minecraft);
        }
    }

    /**
     * Hands the data to how the screen was asked to start the game.
     */
    public static Object handle(Minecraft minecraft, MinigameData data, Screen screen, TriFunction<Minecraft, MinigameData, Screen, ?> triFunction) {
        return triFunction.apply(minecraft, data, screen);
    }

    /**
     * Connects to a public lobby, listed by matchmaking, of the minigame chosen to join or create;
     * with none, or no matchmaking, the player is told no game can be found and the joining choice
     * is dropped.
     */
    public static void joinMultiplayerWorld(Minecraft minecraft) {
        Optional<String> address = Optional.empty();
        Minigame<?> minigame = MinimegaClient.toServeToServer instanceof CreateParty(var data) ? data.minigame() : MinimegaClient.toServeToServer instanceof JoinParty(var joined) ? joined : null;
        if (minigame != null && MinimegaClient.hasMatchmakingClient()) {
            address = MinimegaClient.searchForLobby(minigame).opt().flatMap(lobby -> lobby);
        }
        if (address.isEmpty()) {
            MinimegaClient.toServeToServer = null;
            minecraft.setScreen(new DisconnectedScreen(minecraft.screen, Component.translatable("connect.failed"), Component.literal("No suitable game can be found for you to join.\nTry creating a game for others to join instead.")));
            return;
        }
        ConnectScreen.startConnecting(minecraft.screen, minecraft, ServerAddress.parseString(address.get()), new ServerData(address.get(), address.get(), ServerData.Type.OTHER), false, null);
    }
}
