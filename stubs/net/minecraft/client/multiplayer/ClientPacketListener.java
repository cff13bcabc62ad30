// Stand-in for Minecraft's ClientPacketListener: the client's end of a connection in play: it enters the level the server has its player in, hands payloads to their receivers and chat to the chat, runs typed client commands (others go to the server) and leaves on disconnect.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.attachment.v1.GlobalAttachmentsProvider;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.CommonPlayerSpawnInfo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientPacketListener implements PacketListener, PacketSender, GlobalAttachmentsProvider {
    private final Minecraft minecraft;
    private final Connection connection;
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final ClientSuggestionProvider suggestionsProvider;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final AttachmentTarget globalAttachments = () -> attachments;
    private final List<Consumer<ClientLevel>> forNextLevel = new ArrayList<>();
    private final GameProfile gameProfile;
    private ClientLevel level;
    private LevelLoadTracker levelLoadTracker;

    public ClientPacketListener(Minecraft minecraft, Connection connection, GameProfile gameProfile) {
        this.minecraft = minecraft;
        this.connection = connection;
        this.suggestionsProvider = new ClientSuggestionProvider(minecraft);
        this.gameProfile = gameProfile;
        connection.setListener(this);
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext(RegistryAccess.EMPTY));
        minecraft.gameMode = new MultiPlayerGameMode();
        // Unlike Minecraft, which waits for the login packet, this stub enters the overworld at
        // once; a later login or respawn packet replaces this level.
        enterLevel(Level.OVERWORLD);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(this, this, minecraft);
    }

    @Override
    public void handlePacket(Packet<?> packet) {
        switch (packet) {
            case ClientboundCustomPayloadPacket(CustomPacketPayload payload) -> ClientPlayNetworking.receive(minecraft, this, payload);
            case ClientboundLoginPacket(CommonPlayerSpawnInfo info) -> enterLevel(info.dimension());
            case ClientboundRespawnPacket(CommonPlayerSpawnInfo info) -> enterLevel(info.dimension());
            // The hardcore flag is always false here, while Minecraft takes it from the level data
            // and first checks that the killed entity is the local player.
            case ClientboundPlayerCombatKillPacket(Component message) -> minecraft.setScreen(new DeathScreen(message, false));
            case ClientboundSystemChatPacket(Component content, boolean overlay) -> {
                if (overlay) minecraft.gui.setOverlayMessage(content);
                else minecraft.gui.getChat().addClientSystemMessage(content);
            }
            // Every other play packet is ignored in this stub.
            default -> {
            }
        }
    }

    /**
     * Enters the level the server has the player in: a new level with a new player, what the
     * server sent ahead for it applied, then the game's level change (its loading screen watching
     * a new tracker).
     */
    private void enterLevel(ResourceKey<Level> dimension) {
        // A new level is made on every login and respawn packet, even for the same dimension,
        // while Minecraft keeps its level when a respawn stays in one dimension.
        level = new ClientLevel(minecraft, dimension);
        levelLoadTracker = new LevelLoadTracker();
        LocalPlayer player = new LocalPlayer(minecraft, level, this, gameProfile);
        level.addPlayer(player);
        minecraft.player = player;
        forNextLevel.forEach(action -> action.accept(level));
        forNextLevel.clear();
        minecraft.setLevel(level);
    }

    /** Runs the action on the next level the client enters, before the game's level change. */
    public void inNextLevel(Consumer<ClientLevel> action) {
        forNextLevel.add(action);
    }

    public ClientLevel getLevel() {
        return level;
    }

    public LevelLoadTracker getLevelLoadTracker() {
        return levelLoadTracker;
    }

    @Override
    public void onDisconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, minecraft);
        // Minecraft shows the reason for the disconnect, while this stub goes straight back to the
        // title screen.
        minecraft.disconnect(new TitleScreen());
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    @Override
    public Packet<?> createPacket(CustomPacketPayload payload) {
        return new ServerboundCustomPayloadPacket(payload);
    }

    @Override
    public void sendPacket(Packet<?> packet) {
        send(packet);
    }

    @Override
    public void disconnect(Component reason) {
        connection.disconnect(reason);
    }

    @Override
    public AttachmentTarget globalAttachments() {
        return globalAttachments;
    }

    /**
     * A command the player typed, without its slash. Client commands run here; a syntax error or a
     * failing command shows in chat. Anything else goes to the server.
     */
    public void sendCommand(String command) {
        if (commands.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            send(new ServerboundChatCommandPacket(command));
            return;
        }
        try {
            commands.execute(command, suggestionsProvider);
        } catch (CommandSyntaxException e) {
            suggestionsProvider.sendError(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            suggestionsProvider.sendError(Component.translatable("command.failed"));
        }
    }
}
