package dev.jab125.minimega.mod.client.gui.screen.leaderboard;

import dev.jab125.minimega.mod.client.gui.widget.leaderboard.RemotePlayerTracker;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Placeholder until the round results screen comes into the build: it holds the rows it shows.
 */
public class RoundResultsScreen extends Screen {
    private final Screen parent;
    public final List<RemotePlayerTracker> rows;

    public RoundResultsScreen(Screen parent, List<RemotePlayerTracker> rows) {
        super(Component.translatable("minimega.roundResults"));
        this.parent = parent;
        this.rows = rows;
    }
}
