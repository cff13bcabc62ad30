package dev.jab125.minimega.client.screen.widget;

import dev.jab125.minimega.util.Minigame;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public record MapInfo(class_2960 id, Minigame<?> minigame, String resourcepack) {
	public class_2561 displayName() {
		// The translation key is namespace.map.tId.path, for example "mm.map.race.canyon" for id
		// "mm:canyon".
		return class_2561.method_43471(id.method_12836() + ".map." + minigame.tId() + "." + id.method_12832());
	}

	public class_2561 description() {
		// The same key as displayName with ".description" appended.
		return class_2561.method_43471(id.method_12836() + ".map." + minigame.tId() + "." + id.method_12832() + ".description");
	}
}
