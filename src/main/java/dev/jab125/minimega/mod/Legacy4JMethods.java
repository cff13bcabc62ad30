/*
 * Holds a server-side hook that sets a player's colour id; it does nothing until replaced.
 */
package dev.jab125.minimega.mod;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

public class Legacy4JMethods {

	public static BiConsumer<ServerPlayer, Integer> setColorId = (p,i)->{};
}
