// Stand-in for Minecraft's ServerConfigurationPacketListenerImpl: a joining client's side of the connection on the server, before play.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.minecraft.network.Connection;
import net.minecraft.network.TickablePacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.configuration.ServerboundFinishConfigurationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.config.JoinWorldTask;
import net.minecraft.server.network.config.PrepareSpawnTask;
import net.minecraft.server.players.NameAndId;

/**
 * Runs a joining client's configuration as a queue of tasks started one at a time, each ended by
 * its own tick, by completeTask or, for the join task, by the client's finish packet, after which
 * the prepared spawn places the player. Only custom payloads and the finish packet are handled in
 * this stub, while Minecraft's listener also answers keep-alives and client information.
 */
public class ServerConfigurationPacketListenerImpl implements TickablePacketListener, PacketSender {
    private static final Component DISCONNECT_REASON_INVALID_DATA = Component.translatable("multiplayer.disconnect.invalid_player_data");
    private final MinecraftServer server;
    private final Connection connection;
    private final GameProfile gameProfile;
    private final CommonListenerCookie cookie;
    private final Queue<ConfigurationTask> configurationTasks = new ConcurrentLinkedQueue<>();
    private ConfigurationTask currentTask;
    private PrepareSpawnTask prepareSpawnTask;

    /** The stand-in has no login phase: the server takes the connection here, as its login would hand it over. */
    public ServerConfigurationPacketListenerImpl(MinecraftServer server, Connection connection, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.cookie = cookie;
        this.gameProfile = cookie.gameProfile();
        connection.setListener(this);
        server.getConnection().getConnections().add(connection);
    }

    public ServerConfigurationPacketListenerImpl(MinecraftServer server, Connection connection, GameProfile gameProfile) {
        this(server, connection, CommonListenerCookie.createInitial(gameProfile, false));
    }

    @Override
    public void handlePacket(Packet<?> packet) {
        switch (packet) {
            case ServerboundCustomPayloadPacket(CustomPacketPayload payload) -> ServerConfigurationNetworking.receive(this, server, payload);
            case ServerboundFinishConfigurationPacket finish -> handleConfigurationFinished(finish);
            default -> {
            }
        }
    }

    /** Queues the tasks mods add (Fabric's configure event), then readying the spawn and joining the world, and starts the first. */
    public void startConfiguration() {
        ServerConfigurationConnectionEvents.CONFIGURE.invoker().onSendConfiguration(this, server);
        returnToWorld();
    }

    public void returnToWorld() {
        this.prepareSpawnTask = new PrepareSpawnTask(server, new NameAndId(gameProfile.id(), gameProfile.name()));
        configurationTasks.add(prepareSpawnTask);
        configurationTasks.add(new JoinWorldTask());
        startNextTask();
    }

    /** Fabric's way for mods to queue a task; call before configuration starts. */
    public void addTask(ConfigurationTask task) {
        configurationTasks.add(task);
    }

    /** Fabric's way for mods to end their task once the client has answered. */
    public void completeTask(ConfigurationTask.Type type) {
        finishCurrentTask(type);
    }

    private void startNextTask() {
        if (currentTask != null) throw new IllegalStateException("Task " + currentTask.type().id() + " has not finished yet");
        if (!connection.isConnected()) return;
        ConfigurationTask task = configurationTasks.poll();
        if (task != null) {
            currentTask = task;
            task.start(this::send);
        }
    }

    private void finishCurrentTask(ConfigurationTask.Type type) {
        ConfigurationTask.Type current = currentTask != null ? currentTask.type() : null;
        if (!type.equals(current)) throw new IllegalStateException("Unexpected request for task finish, current task: " + current + ", requested: " + type);
        currentTask = null;
        startNextTask();
    }

    @Override
    public void tick() {
        ConfigurationTask task = currentTask;
        if (task != null && task.tick()) finishCurrentTask(task.type());
    }

    /** The client has finished: the prepared spawn puts the player into the game; if that fails, the client is sent away. */
    public void handleConfigurationFinished(ServerboundFinishConfigurationPacket packet) {
        finishCurrentTask(JoinWorldTask.TYPE);
        try {
            prepareSpawnTask.spawnPlayer(connection, new CommonListenerCookie(gameProfile, cookie.latency(), cookie.clientInformation(), cookie.transferred()));
        } catch (Exception e) {
            // The exception is dropped here, where Minecraft logs it before sending the client
            // away.
            disconnect(DISCONNECT_REASON_INVALID_DATA);
        }
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    @Override
    public Packet<?> createPacket(CustomPacketPayload payload) {
        return new ClientboundCustomPayloadPacket(payload);
    }

    @Override
    public void sendPacket(Packet<?> packet) {
        send(packet);
    }

    @Override
    public void disconnect(Component reason) {
        connection.disconnect(reason);
    }
}
