package dev.jab125.minimega.mod.client.gui.widget.leaderboard;

import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

/**
 * Placeholder until the round results screen comes into the build: one row of the results, from
 * the server's standings.
 */
public record RemotePlayerTracker(GlideMinigameController.PlayerInformation information) {
}
