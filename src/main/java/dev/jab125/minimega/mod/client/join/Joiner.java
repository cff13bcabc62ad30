package dev.jab125.minimega.mod.client.join;

import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.ServiceSettings;
import dev.jab125.minimega.mod.util.joindata.JoinParty;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;

import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

import org.apache.commons.lang3.function.TriFunction;

/**
 * Starts a game from the screens: the joining choice is set first, so the server's configuration
 * receives it when the client connects.
 */
public final class Joiner {
    private Joiner() {
    }

    /**
     * Creates a lobby with the data on the minigame server.
     */
    public static Void handle(Minecraft minecraft, MinigameData data, Screen screen) {
        MinimegaClient.createLobby(data);
        joinMultiplayerWorld(minecraft);
        return null;
    }

    /**
     * The per-minigame screens' form: the world is always the minigame server's, so isLocalWorld
     * changes nothing.
     */
    public static void handle(Minecraft minecraft, BooleanSupplier isLocalWorld, MinigameData data, Screen screen) {
        handle(minecraft, data, screen);
    }

    /**
     * Hands the data to how the screen was asked to start the game.
     */
    public static Object handle(Minecraft minecraft, MinigameData data, Screen screen, TriFunction<Minecraft, MinigameData, Screen, ?> triFunction) {
        return triFunction.apply(minecraft, data, screen);
    }

    /**
     * Connects to a public lobby of the chosen minigame that matchmaking lists, else to the
     * minigame server of the "minimega.server" setting; with neither, a toast says so and the
     * joining choice is dropped.
     */
    public static void joinMultiplayerWorld(Minecraft minecraft) {
        Optional<String> address = Optional.empty();
        if (MinimegaClient.toServeToServer instanceof JoinParty(var minigame) && MinimegaClient.hasMatchmakingClient()) {
            address = MinimegaClient.searchForLobby(minigame).opt().flatMap(lobby -> lobby);
        }
        if (address.isEmpty()) address = ServiceSettings.get(ServiceSettings.SERVER);
        if (address.isEmpty()) {
            MinimegaClient.toServeToServer = null;
            minecraft.getToastManager().addToast(new SystemToast(SystemToast.SystemToastId.WORLD_ACCESS_FAILURE, Component.translatable("minimega.noServer"), Component.literal(ServiceSettings.SERVER)));
            return;
        }
        ConnectScreen.startConnecting(minecraft.screen, minecraft, ServerAddress.parseString(address.get()), new ServerData(address.get(), address.get(), ServerData.Type.OTHER), false, null);
    }
}
