/*
 * Adapts the per-player information the server sent to the row interface that RoundResultsList
 * sorts and draws.
 */
package dev.jab125.minimega.mod.client.gui.widget.leaderboard;

import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import java.time.Duration;
import java.util.Optional;

/**
 * A round's standing as the server sent it.
 */
public record RemotePlayerTracker(GlideMinigameController.PlayerInformation information) implements RoundResultsList.Tracker {
    @Override
    public String name() {
        return information.playerName();
    }

    @Override
    public Optional<Duration> time() {
        // An empty time marks a non-finisher, which the list puts last, unsorted and with no
        // place.
        return information.finishTime();
    }

    @Override
    public Optional<Integer> score() {
        return information.score();
    }
}
