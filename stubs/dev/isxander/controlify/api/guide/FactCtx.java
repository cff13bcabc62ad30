// Stand-in for Controlify's FactCtx: what a guide domain's facts are worked out from.
package dev.isxander.controlify.api.guide;

import dev.isxander.controlify.controller.ControllerEntity;

public interface FactCtx {
    ControllerEntity controller();

    GuideVerbosity verbosity();
}
