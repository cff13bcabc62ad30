/*
 * Adapts a ranked matchmaking record to the row interface that RoundResultsList sorts and draws.
 */
package dev.jab125.minimega.mod.client.gui.widget.leaderboard;

import dev.jab125.minimega.mod.p2p.matchmaking.obj.leaderboards.GlideMatchRecordObj;

import java.time.Duration;
import java.util.Optional;

/**
 * A leaderboard record as the matchmaking service ranked it.
 */
public record LeaderboardPlayerTracker(GlideMatchRecordObj record) implements RoundResultsList.Tracker {
    @Override
    public String name() {
        return record.name();
    }

    @Override
    public Optional<Duration> time() {
        // Wrapping with Optional.of makes every leaderboard row a finisher, so each gets a place
        // and is sorted.
        return Optional.of(record.duration());
    }

    @Override
    public Optional<Integer> score() {
        return record.score();
    }
}
