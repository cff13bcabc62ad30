package dev.jab125.minimega;

import com.mojang.authlib.GameProfile;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.util.joindata.CreateOrJoin;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

/**
 * Starts the mod once, as the loader does, and makes dedicated servers with its data pack.
 */
public final class TestMod {
    private static boolean initialized;

    private TestMod() {
    }

    public static synchronized void init() {
        if (!initialized) {
            new Minimega().onInitialize();
            initialized = true;
        }
    }

    /** A server with the mod's data and then the given packs, reloaded. */
    public static MinecraftServer server(Path... extraPacks) {
        init();
        List<Path> packs = new ArrayList<>();
        try {
            packs.add(Path.of(TestMod.class.getClassLoader().getResource("fabric.mod.json").toURI()).getParent());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        packs.addAll(List.of(extraPacks));
        MinecraftServer server = new MinecraftServer(new MultiPackResourceManager(PackType.SERVER_DATA, packs), true);
        server.reloadResources();
        return server;
    }

    /**
     * Connects the game client as a player named name to the server, with the joining choice its
     * screens would set, and ticks the server once so the player spawns; hands back the client's
     * end of the connection.
     */
    public static Connection join(MinecraftServer server, String name, CreateOrJoin choice) {
        return join(TestClient.init(), server, name, choice);
    }

    /** As above, from the given game client (another player's client in this process). */
    public static Connection join(Minecraft client, MinecraftServer server, String name, CreateOrJoin choice) {
        MinimegaClient.toServeToServer = choice;
        Connection.LocalPair pair = Connection.localPair(server.registryAccess());
        new ClientConfigurationPacketListenerImpl(client, pair.client(), new GameProfile(uuid(name), name));
        new ServerConfigurationPacketListenerImpl(server, pair.server(), CommonListenerCookie.createInitial(new GameProfile(uuid(name), name), false)).startConfiguration();
        server.tickServer();
        return pair.client();
    }

    /** The payloads the client receives from now on, noted as they pass on to its game. */
    public static List<CustomPacketPayload> payloadsReceived(Connection client) {
        List<CustomPacketPayload> payloads = new ArrayList<>();
        PacketListener game = client.getPacketListener();
        client.setListener(new PacketListener() {
            @Override
            public void handlePacket(Packet<?> packet) {
                if (packet instanceof ClientboundCustomPayloadPacket(CustomPacketPayload payload)) payloads.add(payload);
                game.handlePacket(packet);
            }

            @Override
            public void onProtocolChange(ConnectionProtocol protocol) {
                game.onProtocolChange(protocol);
            }

            @Override
            public void onDisconnect() {
                game.onDisconnect();
            }
        });
        return payloads;
    }

    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public static ServerPlayer player(MinecraftServer server, String name) {
        return server.getPlayerList().getPlayer(uuid(name));
    }
}
