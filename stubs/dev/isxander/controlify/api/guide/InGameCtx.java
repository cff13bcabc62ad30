// Stand-in for Controlify's InGameCtx: the in-game guide's context, made each tick from the game client and the controller.
package dev.isxander.controlify.api.guide;

import dev.isxander.controlify.controller.ControllerEntity;

import net.minecraft.client.Minecraft;

public record InGameCtx(Minecraft client, ControllerEntity controller, GuideVerbosity verbosity) implements FactCtx {
}
