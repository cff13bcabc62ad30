package dev.jab125.minimega.mod.p2p.matchmaking.obj.friends;

import java.util.List;
import java.util.UUID;

/**
 * The friends the matchmaking server holds for the signed-in player.
 */
public record FriendsObj(List<UUID> friends) {
}
