/*
 * Adapts Controlify's in-game guide context for the lobby guide domain; the ready fact casts its
 * context to this type and reaches the client through inGameCtx.
 */
package dev.jab125.minimega.mod.compat.controlify;

import dev.isxander.controlify.api.guide.FactCtx;
import dev.isxander.controlify.api.guide.GuideVerbosity;
import dev.isxander.controlify.api.guide.InGameCtx;
import dev.isxander.controlify.controller.ControllerEntity;

public record InGameLobbyCtx(InGameCtx inGameCtx) implements FactCtx {
    @Override
    public ControllerEntity controller() {
        return inGameCtx.controller();
    }

    @Override
    public GuideVerbosity verbosity() {
        return inGameCtx.verbosity();
    }
}
