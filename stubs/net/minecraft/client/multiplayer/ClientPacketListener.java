// Stand-in for Minecraft's ClientPacketListener: the client's end of a connection in play: it enters the level, hands payloads to their receivers, runs typed client commands and leaves on disconnect.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.attachment.v1.GlobalAttachmentsProvider;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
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
import net.minecraft.world.level.Level;

public class ClientPacketListener implements PacketListener, PacketSender, GlobalAttachmentsProvider {
    private final Minecraft minecraft;
    private final Connection connection;
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final ClientSuggestionProvider suggestionsProvider;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final AttachmentTarget globalAttachments = () -> attachments;

    public ClientPacketListener(Minecraft minecraft, Connection connection, GameProfile gameProfile) {
        this.minecraft = minecraft;
        this.connection = connection;
        this.suggestionsProvider = new ClientSuggestionProvider(minecraft);
        connection.setListener(this);
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext(RegistryAccess.EMPTY));
        ClientLevel level = new ClientLevel(minecraft, Level.OVERWORLD);
        LocalPlayer player = new LocalPlayer(minecraft, level, this, gameProfile);
        level.addPlayer(player);
        minecraft.player = player;
        minecraft.gameMode = new MultiPlayerGameMode();
        minecraft.setLevel(level);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(this, this, minecraft);
    }

    @Override
    public void handlePacket(Packet<?> packet) {
        if (packet instanceof ClientboundCustomPayloadPacket(CustomPacketPayload payload)) ClientPlayNetworking.receive(minecraft, this, payload);
    }

    @Override
    public void onDisconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, minecraft);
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
     * failing command shows in chat. The stand-in server has no commands of its own, so anything
     * else is unknown.
     */
    public void sendCommand(String command) {
        try {
            commands.execute(command, suggestionsProvider);
        } catch (CommandSyntaxException e) {
            suggestionsProvider.sendError(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            suggestionsProvider.sendError(Component.translatable("command.failed"));
        }
    }
}
