package dev.jab125.minimega.mod;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;

/**
 * Starts recording a player with ServerReplay; true when a new recording started. Records nothing
 * until ServerReplayMethodsImpl replaces it, when ServerReplay is loaded.
 */
public class ServerReplayMethods {
    public static Predicate<ServerPlayer> startRecording = player -> false;
}
