// Stand-in for Fabric API's attachment sync: a synced attachment set on a server level goes to the players in it, one set on the server's global attachments to every player, and a player moved to a level gets the level's ahead of the move (the client sets them on the level it enters next); the client sets the others on its level or its connection.
package net.fabricmc.fabric.impl.attachment.sync;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class AttachmentSync {
    private static final Map<Identifier, AttachmentType<?>> SYNCED = new ConcurrentHashMap<>();
    private static boolean initialized;

    private AttachmentSync() {
    }

    /** The value of one attachment of the server's global ones, the player's level or the level the player is being moved to (sent ahead of the move), encoded with its sync codec; empty when there is none. */
    public record AttachmentSyncPayload(int target, Identifier attachment, Optional<byte[]> value) implements CustomPacketPayload {
        public static final int GLOBAL = 0, LEVEL = 1, NEXT_LEVEL = 2;
        public static final Type<AttachmentSyncPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fabric", "attachment_sync_v1"));
        public static final StreamCodec<ByteBuf, AttachmentSyncPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, AttachmentSyncPayload::target,
                Identifier.STREAM_CODEC, AttachmentSyncPayload::attachment,
                ByteBufCodecs.optional(ByteBufCodecs.BYTE_ARRAY), AttachmentSyncPayload::value,
                AttachmentSyncPayload::new
        );

        @Override
        public Type<AttachmentSyncPayload> type() {
            return TYPE;
        }
    }

    public static synchronized void register(AttachmentType<?> type) {
        SYNCED.put(type.identifier(), type);
        if (initialized) return;
        initialized = true;
        PayloadTypeRegistry.clientboundPlay().register(AttachmentSyncPayload.TYPE, AttachmentSyncPayload.STREAM_CODEC);
        ServerPlayerEvents.JOIN.register(player -> sendAll(player, player.level(), AttachmentSyncPayload.LEVEL));
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> sendAll(player, destination, AttachmentSyncPayload.NEXT_LEVEL));
        ClientPlayNetworking.registerGlobalReceiver(AttachmentSyncPayload.TYPE, (payload, context) -> {
            ClientPacketListener connection = context.client().getConnection();
            switch (payload.target()) {
                case AttachmentSyncPayload.GLOBAL -> apply(payload, connection.globalAttachments());
                case AttachmentSyncPayload.LEVEL -> apply(payload, connection.getLevel());
                default -> connection.inNextLevel(level -> apply(payload, level));
            }
        });
    }

    /** A level's attachment was set: its players get the new value. */
    public static void changed(ServerLevel level, AttachmentType<?> type) {
        if (type.syncCodec() == null) return;
        for (ServerPlayer player : level.players()) send(player, level, AttachmentSyncPayload.LEVEL, type);
    }

    /** One of the server's global attachments was set: every player gets the new value. */
    public static void globalChanged(MinecraftServer server, AttachmentType<?> type) {
        if (type.syncCodec() == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) send(player, server.globalAttachments(), AttachmentSyncPayload.GLOBAL, type);
    }

    private static void sendAll(ServerPlayer player, ServerLevel level, int target) {
        for (AttachmentType<?> type : SYNCED.values()) {
            send(player, level, target, type);
            send(player, level.getServer().globalAttachments(), AttachmentSyncPayload.GLOBAL, type);
        }
    }

    @SuppressWarnings("unchecked")
    private static <A> void send(ServerPlayer player, AttachmentTarget source, int target, AttachmentType<A> type) {
        if (player.connection == null) return;
        A value = source.getAttached(type);
        Optional<byte[]> bytes = Optional.ofNullable(value).map(v -> {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
            ((StreamCodec<RegistryFriendlyByteBuf, A>) type.syncCodec()).encode(buf, v);
            byte[] data = new byte[buf.readableBytes()];
            buf.readBytes(data);
            return data;
        });
        ServerPlayNetworking.send(player, new AttachmentSyncPayload(target, type.identifier(), bytes));
    }

    @SuppressWarnings("unchecked")
    private static <A> void apply(AttachmentSyncPayload payload, AttachmentTarget target) {
        AttachmentType<A> type = (AttachmentType<A>) SYNCED.get(payload.attachment());
        if (type == null || target == null) return;
        target.setAttached(type, payload.value().map(data -> ((StreamCodec<RegistryFriendlyByteBuf, A>) type.syncCodec()).decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data), RegistryAccess.EMPTY))).orElse(null));
    }
}
