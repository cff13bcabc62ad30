package dev.jab125.minimega.mod.client.gui.widget.leaderboard;

import dev.jab125.minimega.mod.client.gui.screen.leaderboard.LeaderboardScreen;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Players in finishing order, one row each with its place, name, time and score. Finishers come
 * first: by score, highest first, in score attack (a leaderboard's Score Attack tab, or results
 * that carry scores), otherwise by time, fastest first; a tie keeps the order given. Players who
 * did not finish follow in the order given.
 */
public class RoundResultsList extends ObjectSelectionList<RoundResultsList.Entry> {
    public RoundResultsList(Minecraft minecraft, int width, int height, int y, int itemHeight, List<? extends Tracker> trackers, Screen screen) {
        super(minecraft, width, height, y, itemHeight);
        boolean byScore = screen instanceof LeaderboardScreen leaderboard ? leaderboard.scoreAttack() : trackers.stream().anyMatch(tracker -> tracker.score().isPresent());
        Comparator<Tracker> finishers = byScore
                ? Comparator.<Tracker>comparingInt(tracker -> tracker.score().orElse(0)).reversed().thenComparing(tracker -> tracker.time().orElse(Duration.ZERO))
                : Comparator.comparing(tracker -> tracker.time().orElseThrow());
        trackers.stream().filter(tracker -> tracker.time().isPresent()).sorted(finishers).forEach(tracker -> addEntry(new Entry(tracker)));
        trackers.stream().filter(tracker -> tracker.time().isEmpty()).forEach(tracker -> addEntry(new Entry(tracker)));
    }

    /**
     * A player's standing: their name, finish time (none if they did not finish) and score (score
     * attack only).
     */
    public interface Tracker {
        String name();

        Optional<Duration> time();

        Optional<Integer> score();
    }

    public class Entry extends ObjectSelectionList.Entry<Entry> {
        private final Tracker tracker;

        Entry(Tracker tracker) {
            this.tracker = tracker;
        }

        public Tracker tracker() {
            return tracker;
        }

        /** The place shown, from 1; none for a player who did not finish. */
        public Optional<Integer> place() {
            return tracker.time().map(time -> children().indexOf(this) + 1);
        }

        @Override
        public Component getNarration() {
            return Component.literal(tracker.name());
        }

        @Override
        public void extractContent(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
            int x = getContentX();
            int y = getContentY();
            guiGraphics.text(minecraft.font, Component.literal(place().map(String::valueOf).orElse("-")), x, y, -1);
            guiGraphics.text(minecraft.font, Component.literal(tracker.name()), x + 20, y, -1);
            // A time reads as minutes, seconds and milliseconds, for example 01:02.003.
            guiGraphics.text(minecraft.font, Component.literal(tracker.time().map(time -> "%02d:%02d.%03d".formatted(time.toMinutes(), time.toSecondsPart(), time.toMillisPart())).orElse("--:--.---")), x + 140, y, -1);
            tracker.score().ifPresent(score -> guiGraphics.text(minecraft.font, Component.literal(String.valueOf(score)), x + 200, y, -1));
        }
    }
}
