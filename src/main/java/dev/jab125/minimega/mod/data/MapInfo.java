package dev.jab125.minimega.mod.data;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * resourcepack is the map's theme name; actualResourcePack the pack a client loads for it.
 */
public record MapInfo(Identifier id, Minigame<?> minigame, String resourcepack, Optional<Identifier> actualResourcePack) {
	public static final StreamCodec<ByteBuf, MapInfo> STREAM_CODEC = StreamCodec.composite(
			Identifier.STREAM_CODEC, MapInfo::id,
			ByteBufCodecs.VAR_INT.map(Minigame::fromId, Minigame::getId), MapInfo::minigame,
			ByteBufCodecs.STRING_UTF8, MapInfo::resourcepack,
			ByteBufCodecs.optional(Identifier.STREAM_CODEC), MapInfo::actualResourcePack,
			MapInfo::new
	);
	/**
	 * The maps a server offers, as its clients keep them: set on the server's global attachments
	 * and synced to every player's connection.
	 */
	public static final AttachmentType<List<MapInfo>> ATTACHMENT_TYPE = AttachmentRegistry.create(Minimega.id("map_infos"), builder -> builder.syncWith(ByteBufCodecs.list().apply(STREAM_CODEC), AttachmentSyncPredicate.all()));

	public Component displayName() {
		// The translation key is namespace.map.tId.path, for example "mm.map.race.canyon" for id
		// "mm:canyon".
		return Component.translatable(id.getNamespace() + ".map." + minigame.tId() + "." + id.getPath());
	}

	public Component description() {
		// The same key as displayName with ".description" appended.
		return Component.translatable(id.getNamespace() + ".map." + minigame.tId() + "." + id.getPath() + ".description");
	}
}
