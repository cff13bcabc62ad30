package dev.jab125.minimega;

import com.mojang.authlib.GameProfile;

import dev.jab125.minimega.mod.Minimega;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

/**
 * Starts the game client once, with the mods' client entrypoints called as the loader does, and
 * connects it to a server end that records what the client sends.
 */
public final class TestClient {
    public static final GameProfile PROFILE = new GameProfile(UUID.fromString("00000000-0000-0000-0000-000000000001"), "Steve");
    private static Minecraft minecraft;
    private static Connection current;

    private TestClient() {
    }

    public static synchronized Minecraft init() {
        if (minecraft == null) {
            TestMod.init();
            minecraft = new Minecraft();
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        return minecraft;
    }

    /** Another player's game client in this process; the game's own (Minecraft.getInstance()) is made first. */
    public static Minecraft another() {
        init();
        return new Minecraft();
    }

    /** Drops the game's connection and any earlier one made here, and a singleplayer world other than the server's. */
    private static void leave(MinecraftServer server) {
        if (minecraft.getConnection() != null) minecraft.getConnection().disconnect(Component.empty());
        if (current != null) current.disconnect(Component.empty());
        if (minecraft.getSingleplayerServer() != server) minecraft.setSingleplayerServer(null);
    }

    /** Drops any earlier connection, then connects the client in the configuration phase. */
    public static ServerEnd connect() {
        init();
        leave(null);
        Connection.LocalPair pair = Connection.localPair(RegistryAccess.EMPTY);
        current = pair.client();
        ServerEnd server = new ServerEnd(pair.server(), new ArrayList<>(), new ArrayList<>());
        pair.server().setListener(packet -> {
            if (packet instanceof ServerboundCustomPayloadPacket(CustomPacketPayload payload)) server.received().add(payload);
            else server.packets().add(packet);
        });
        new ClientConfigurationPacketListenerImpl(minecraft, pair.client(), PROFILE);
        return server;
    }

    /** Drops any earlier connection, then connects the client to the server, its player entering the level. */
    public static ServerPlayer join(MinecraftServer server, ServerLevel level) {
        init();
        leave(server);
        Connection.LocalPair pair = Connection.localPair(RegistryAccess.EMPTY);
        current = pair.client();
        new ClientConfigurationPacketListenerImpl(minecraft, pair.client(), PROFILE);
        ServerPlayer player = new ServerPlayer(server, level, PROFILE, ClientInformation.createDefault());
        server.getPlayerList().placeNewPlayer(pair.server(), player, CommonListenerCookie.createInitial(PROFILE, false));
        return player;
    }

    /** Draws a frame, so every widget is where it shows, then clicks the middle of the one with that text. */
    public static AbstractWidget click(Minecraft minecraft, String text) {
        Screen screen = minecraft.screen;
        screen.renderWithTooltip(new GuiGraphicsExtractor(screen.width, screen.height), 0, 0, 0);
        AbstractWidget widget = screen.widgets().stream().filter(w -> w.getMessage().getString().equals(text)).findFirst().orElseThrow(() -> new AssertionError("no " + text + " on " + screen));
        screen.mouseClicked(new MouseButtonEvent(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, new MouseButtonInfo(0, 0)), false);
        return widget;
    }

    /** The mod's sprites and textures drawn so far that it does not ship. */
    public static Set<Identifier> missingArt() {
        return GuiGraphicsExtractor.MISSING.stream().filter(id -> id.getNamespace().equals(Minimega.MOD_ID)).collect(Collectors.toSet());
    }

    /** The server's end of the connection, the payloads that reached it and the other packets, in order. */
    public record ServerEnd(Connection connection, List<CustomPacketPayload> received, List<Packet<?>> packets) {
        public void send(CustomPacketPayload payload) {
            connection.send(new ClientboundCustomPayloadPacket(payload));
        }

        /** Ends configuration: the client enters play. */
        public void play() {
            connection.setProtocol(ConnectionProtocol.PLAY);
        }

        public <T extends CustomPacketPayload> List<T> received(Class<T> type) {
            return received.stream().filter(type::isInstance).map(type::cast).toList();
        }
    }
}
