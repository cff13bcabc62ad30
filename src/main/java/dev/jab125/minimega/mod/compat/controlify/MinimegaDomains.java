/*
 * Holds the two guide domains used for in-game controller hints. Glide keeps the default
 * GuideDomain lines, while lobby merges Controlify's standard in-game lines with its own on each
 * side; freeze locks both.
 */
package dev.jab125.minimega.mod.compat.controlify;

import dev.isxander.controlify.gui.guide.GuideDomain;
import dev.isxander.controlify.gui.guide.GuideDomains;
import dev.isxander.controlify.gui.guide.PrecomputedLines;
import dev.jab125.minimega.mod.Minimega;

public class MinimegaDomains {

    public static final GuideDomain<InGameGlideCtx> IN_GAME_GLIDE = new GuideDomain<InGameGlideCtx>(Minimega.id("in_game/glide"));
    public static final GuideDomain<InGameLobbyCtx> IN_GAME_LOBBY = new GuideDomain<InGameLobbyCtx>(Minimega.id("in_game/lobby")) {

        @Override
        public PrecomputedLines leftGuides() {
            // The lines are rebuilt on every call; with two in-game lines and one lobby line, the
            // left side shows three lines with the in-game ones first.
            return combine(super.leftGuides(), GuideDomains.IN_GAME.leftGuides());
        }

        @Override
        public PrecomputedLines rightGuides() {
            return combine(super.rightGuides(), GuideDomains.IN_GAME.rightGuides());
        }

        // The regular in-game guide lines come first, followed by this domain's own lines.
        private PrecomputedLines combine(PrecomputedLines ownLines, PrecomputedLines inGameLines) {
            PrecomputedLines.Builder builder = new PrecomputedLines.Builder();
            // Each line is copied field by field, keeping its text, size and background settings.
            for (PrecomputedLines.PrecomputedLine line : inGameLines.lines()) {
                builder.addLine(line.text(), line.width(), line.height(), line.backgroundLeft(), line.backgroundRight());
            }
            for (PrecomputedLines.PrecomputedLine line : ownLines.lines()) {
                builder.addLine(line.text(), line.width(), line.height(), line.backgroundLeft(), line.backgroundRight());
            }
            return builder.build();
        }
    };

    /**
     * Called once from the Controlify pre-init, after the lobby fact is registered.
     */
    public static void freeze() {
        IN_GAME_LOBBY.freeze();
        IN_GAME_GLIDE.freeze();
    }
}
