/*
 * Shows the round's standings in a list over the whole screen, with a single Done button under it
 * that goes back to the screen this one was opened from.
 */
package dev.jab125.minimega.mod.client.gui.screen.leaderboard;

import dev.jab125.minimega.mod.client.gui.widget.leaderboard.RemotePlayerTracker;
import dev.jab125.minimega.mod.client.gui.widget.leaderboard.RoundResultsList;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The round's standings once the player has finished: the list the server sent, in finishing
 * order, and Done back to the game.
 */
public class RoundResultsScreen extends Screen {
    private final @Nullable Screen parent;
    private final List<RemotePlayerTracker> rows;

    public RoundResultsScreen(@Nullable Screen parent, List<RemotePlayerTracker> rows) {
        super(Component.translatable("minimega.roundResults"));
        this.parent = parent;
        this.rows = rows;
    }

    @Override
    protected void init() {
        // The list fills the full width from y 40 down to 40 above the bottom, in rows 14 high,
        // and sorts the rows itself; since this screen is not a leaderboard, it sorts by score
        // only when some row carries a score.
        addRenderableWidget(new RoundResultsList(minecraft, width, height - 80, 40, 14, rows, this));
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose()).pos(width / 2 - 100, height - 28).width(200).build());
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while the results are shown.
        return false;
    }

    @Override
    public void onClose() {
        // A null parent simply closes the screen and goes back to the game.
        minecraft.setScreen(parent);
    }
}
