package dev.jab125.minimega.mod.p2p.matchmaking.obj;

import java.util.List;

/**
 * The games the matchmaking server lists: every public one, and the friends' games of whoever
 * asks. Each lobby is what its host advertised in an {@link AdInfoObj}.
 */
public record LobbiesObj(List<Lobby> lobbies) {
    public record Lobby(String ip, int port, String minecraftVersion, String minimegaVersion, int minecraftProtocolVersion, int minimegaProtocolVersion, boolean legacy4j, int minigame, int mode, int players, int maxPlayers) {
    }
}
