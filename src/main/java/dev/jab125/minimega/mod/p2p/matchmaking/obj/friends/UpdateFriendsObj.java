package dev.jab125.minimega.mod.p2p.matchmaking.obj.friends;

import java.util.List;
import java.util.UUID;

/**
 * The signed-in player's whole friends list, replacing the one the matchmaking server holds.
 */
public record UpdateFriendsObj(List<UUID> friends) {
}
