/*
 * Gives the fistfight join screen controller support. On each rebuild it puts button guides on
 * widgets 6 and 4 and on the quit button, and each frame it presses widgets 6 or 4 when their
 * bindings are first pressed, so these indices must match the screen's widget array.
 */
package dev.jab125.minimega.mod.compat.controlify.screen;

import dev.isxander.controlify.api.buttonguide.ButtonGuideApi;
import dev.isxander.controlify.api.buttonguide.ButtonGuidePredicate;
import dev.isxander.controlify.bindings.ControlifyBindings;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.screenop.ScreenProcessor;
import dev.jab125.minimega.mod.client.screen.join.FistfightScreen;

import net.minecraft.client.gui.components.Button;

public class FistfightScreenProcessor extends ScreenProcessor<FistfightScreen> {
    public FistfightScreenProcessor(FistfightScreen glideScreen) {
        super(glideScreen);
    }

    @Override
    public void onWidgetRebuild() {
        super.onWidgetRebuild();
        // Action 1 maps to index 6 and action 2 to index 4, matching the presses in handleButtons.
        ButtonGuideApi.addGuideToButton(screen.widget[6], ControlifyBindings.GUI_ABSTRACT_ACTION_1, ButtonGuidePredicate.always());
        ButtonGuideApi.addGuideToButton(screen.widget[4], ControlifyBindings.GUI_ABSTRACT_ACTION_2, ButtonGuidePredicate.always());
        ButtonGuideApi.addGuideToButton(screen.quit, ControlifyBindings.GUI_BACK, ButtonGuidePredicate.always());
    }

    @Override
    protected void handleButtons(ControllerEntity controller) {
        // The base handler runs before the action checks, so its input handling is kept.
        super.handleButtons(controller);

        // Presses only on the frame the binding is first pressed, and only when active is
        // set. The cast fails if index 6 holds no Button.
        if (ControlifyBindings.GUI_ABSTRACT_ACTION_1.on(controller).justPressed() && screen.widget[6].active) {
            ((Button) screen.widget[6]).onPress();
            this.playClackSound();
        }

        // Checked separately from action 1, so both buttons can fire in one frame, each with its
        // own sound.
        if (ControlifyBindings.GUI_ABSTRACT_ACTION_2.on(controller).justPressed() && screen.widget[4].active) {
            ((Button) screen.widget[4]).onPress();
            this.playClackSound();
        }
    }
}
