package dev.jab125.minimega;

import com.mojang.authlib.GameProfile;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.networking.payload.C2S2CMinimegaProtocolVersionPayload;
import dev.jab125.minimega.mod.networking.payload.C2SJoiningChoicePayload;
import dev.jab125.minimega.mod.networking.payload.S2CJoiningChoicePayload;
import dev.jab125.minimega.mod.util.joindata.CreateOrJoin;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.network.Connection;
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
    /** What the client answers the server's joining-choice question with, as the client's screens set it. */
    private static CreateOrJoin choice;

    private TestMod() {
    }

    public static synchronized void init() {
        if (!initialized) {
            new Minimega().onInitialize();
            // The client's half of the configuration: its protocol version and its joining choice.
            ClientConfigurationNetworking.registerGlobalReceiver(C2S2CMinimegaProtocolVersionPayload.TYPE, (payload, context) -> context.responseSender().sendPacket(new C2S2CMinimegaProtocolVersionPayload(60501000)));
            ClientConfigurationNetworking.registerGlobalReceiver(S2CJoiningChoicePayload.TYPE, (payload, context) -> context.responseSender().sendPacket(new C2SJoiningChoicePayload(choice)));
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
     * Connects a player named name to the server, answers the configuration with the choice, and
     * ticks the server once so the player spawns; hands back the client's end of the connection.
     */
    public static Connection join(MinecraftServer server, String name, CreateOrJoin choice) {
        TestMod.choice = choice;
        Connection.LocalPair pair = Connection.localPair(server.registryAccess());
        new ClientConfigurationPacketListenerImpl(pair.client());
        new ServerConfigurationPacketListenerImpl(server, pair.server(), CommonListenerCookie.createInitial(new GameProfile(uuid(name), name), false)).startConfiguration();
        server.tickServer();
        return pair.client();
    }

    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public static ServerPlayer player(MinecraftServer server, String name) {
        return server.getPlayerList().getPlayer(uuid(name));
    }
}
