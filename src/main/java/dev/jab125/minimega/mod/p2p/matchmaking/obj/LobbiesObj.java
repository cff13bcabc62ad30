package dev.jab125.minimega.mod.p2p.matchmaking.obj;

import java.util.List;

/**
 * Placeholder until the matchmaking records come into the build: the public lobbies listed.
 */
public record LobbiesObj(List<Lobby> lobbies) {
    public record Lobby(String ip, int port, boolean legacy4j, int minecraftProtocolVersion, int minimegaProtocolVersion, int minigame) {
    }
}
