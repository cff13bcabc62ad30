// Stand-in for Fabric API's attachment sync: a synced attachment set on a server level goes to the players in it, and a player arriving in a level gets the level's synced attachments; the client sets them on its level.
package net.fabricmc.fabric.impl.attachment.sync;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class AttachmentSync {
    private static final Map<Identifier, AttachmentType<?>> SYNCED = new ConcurrentHashMap<>();
    private static boolean initialized;

    private AttachmentSync() {
    }

    /** The value of one attachment of the player's level, encoded with its sync codec; empty when the level has none. */
    public record AttachmentSyncPayload(Identifier attachment, Optional<byte[]> value) implements CustomPacketPayload {
        public static final Type<AttachmentSyncPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fabric", "attachment_sync_v1"));
        public static final StreamCodec<ByteBuf, AttachmentSyncPayload> STREAM_CODEC = StreamCodec.composite(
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
        ServerPlayerEvents.JOIN.register(player -> sendAll(player, player.level()));
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> sendAll(player, destination));
        ClientPlayNetworking.registerGlobalReceiver(AttachmentSyncPayload.TYPE, (payload, context) -> apply(payload, context.client().level));
    }

    /** A level's attachment was set: its players get the new value. */
    public static void changed(ServerLevel level, AttachmentType<?> type) {
        if (type.syncCodec() == null) return;
        for (ServerPlayer player : level.players()) send(player, level, type);
    }

    private static void sendAll(ServerPlayer player, ServerLevel level) {
        for (AttachmentType<?> type : SYNCED.values()) send(player, level, type);
    }

    @SuppressWarnings("unchecked")
    private static <A> void send(ServerPlayer player, ServerLevel level, AttachmentType<A> type) {
        if (player.connection == null) return;
        A value = level.getAttached(type);
        Optional<byte[]> bytes = Optional.ofNullable(value).map(v -> {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.getServer().registryAccess());
            ((StreamCodec<RegistryFriendlyByteBuf, A>) type.syncCodec()).encode(buf, v);
            byte[] data = new byte[buf.readableBytes()];
            buf.readBytes(data);
            return data;
        });
        ServerPlayNetworking.send(player, new AttachmentSyncPayload(type.identifier(), bytes));
    }

    @SuppressWarnings("unchecked")
    private static <A> void apply(AttachmentSyncPayload payload, Level level) {
        AttachmentType<A> type = (AttachmentType<A>) SYNCED.get(payload.attachment());
        if (type == null || level == null) return;
        level.setAttached(type, payload.value().map(data -> ((StreamCodec<RegistryFriendlyByteBuf, A>) type.syncCodec()).decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data), RegistryAccess.EMPTY))).orElse(null));
    }
}
