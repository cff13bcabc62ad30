package dev.jab125.minimega.mod.data;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.util.Minigame;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * resourcepack is the map's theme name; actualResourcePack the pack a client loads for it.
 */
public record MapInfo(Identifier id, Minigame<?> minigame, String resourcepack, Optional<Identifier> actualResourcePack) {
	/**
	 * The maps a server offers, as its clients keep them.
	 */
	public static final AttachmentType<List<MapInfo>> ATTACHMENT_TYPE = AttachmentRegistry.create(Minimega.id("map_infos"));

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
