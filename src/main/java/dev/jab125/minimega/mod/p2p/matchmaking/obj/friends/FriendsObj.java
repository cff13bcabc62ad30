package dev.jab125.minimega.mod.p2p.matchmaking.obj.friends;

import java.util.List;
import java.util.UUID;

/**
 * Placeholder until the matchmaking records come into the build.
 */
public record FriendsObj(List<UUID> friends) {
}
