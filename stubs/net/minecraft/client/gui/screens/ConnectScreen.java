// Stand-in for Minecraft's ConnectScreen: connects the client to a server of this process that listens at the address.
package net.minecraft.client.gui.screens;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.network.ServerConnectionListener;

import org.jspecify.annotations.Nullable;

public class ConnectScreen extends Screen {
    private final Screen parent;

    private ConnectScreen(Screen parent) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
    }

    /**
     * Shows the connecting screen, then opens a connection as the game's user and starts its
     * configuration; with no server at the address, the disconnected screen says so.
     */
    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData serverData, boolean isQuickPlay, @Nullable TransferState transferState) {
        minecraft.setScreen(new ConnectScreen(parent));
        MinecraftServer server = ServerConnectionListener.listeningAt(address.getHost(), address.getPort());
        if (server == null) {
            minecraft.setScreen(new DisconnectedScreen(parent, Component.translatable("connect.failed"), Component.translatable("disconnect.genericReason", "Connection refused: " + address.getHost() + ":" + address.getPort())));
            return;
        }
        joinInMemory(minecraft, server);
    }

    /** Opens a connection in this process from the client, as the game's user, to the server and starts its configuration. */
    public static void joinInMemory(Minecraft minecraft, MinecraftServer server) {
        User user = minecraft.getUser();
        GameProfile profile = new GameProfile(user.getProfileId(), user.getName());
        Connection.LocalPair pair = Connection.localPair(server.registryAccess());
        new ClientConfigurationPacketListenerImpl(minecraft, pair.client(), profile);
        new ServerConfigurationPacketListenerImpl(server, pair.server(), CommonListenerCookie.createInitial(profile, false)).startConfiguration();
    }
}
