package dev.jab125.minimega.mod.p2p.matchmaking.obj;

import java.util.Optional;
import java.util.UUID;

/**
 * What the matchmaking server knows of a player: their id and, when linked, their account name.
 */
public record S2CPlayerInfoObj(UUID uuid, Optional<String> name) {
}
