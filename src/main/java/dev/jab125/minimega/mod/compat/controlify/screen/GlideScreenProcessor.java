/*
 * Gives the glide join screen controller support. On each rebuild it puts button guides on widgets
 * 8 and 5 and on the quit button, and each frame it presses widgets 8 or 5 when their bindings are
 * first pressed, so these indices must match the screen's widget array.
 */
package dev.jab125.minimega.mod.compat.controlify.screen;

import dev.isxander.controlify.api.buttonguide.ButtonGuideApi;
import dev.isxander.controlify.api.buttonguide.ButtonGuidePredicate;
import dev.isxander.controlify.bindings.ControlifyBindings;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.screenop.ScreenProcessor;
import dev.jab125.minimega.mod.client.screen.join.GlideScreen;

import net.minecraft.client.gui.components.Button;

public class GlideScreenProcessor extends ScreenProcessor<GlideScreen> {
    public GlideScreenProcessor(GlideScreen glideScreen) {
        super(glideScreen);
    }

    @Override
    public void onWidgetRebuild() {
        super.onWidgetRebuild();
        // Action 1 maps to index 8 and action 2 to index 5, matching the presses in handleButtons.
        ButtonGuideApi.addGuideToButton(screen.widget[8], ControlifyBindings.GUI_ABSTRACT_ACTION_1, ButtonGuidePredicate.always());
        ButtonGuideApi.addGuideToButton(screen.widget[5], ControlifyBindings.GUI_ABSTRACT_ACTION_2, ButtonGuidePredicate.always());
        ButtonGuideApi.addGuideToButton(screen.quit, ControlifyBindings.GUI_BACK, ButtonGuidePredicate.always());
    }

    @Override
    protected void handleButtons(ControllerEntity controller) {
        // The base handler runs before the action checks, so its input handling is kept.
        super.handleButtons(controller);

        // Presses only on the frame the binding is first pressed, and only when active is
        // set. The cast fails if index 8 holds no Button.
        if (ControlifyBindings.GUI_ABSTRACT_ACTION_1.on(controller).justPressed() && screen.widget[8].active) {
            ((Button) screen.widget[8]).onPress();
            this.playClackSound();
        }

        // Checked separately from action 1, so both buttons can fire in one frame, each with its
        // own sound.
        if (ControlifyBindings.GUI_ABSTRACT_ACTION_2.on(controller).justPressed() && screen.widget[5].active) {
            ((Button) screen.widget[5]).onPress();
            this.playClackSound();
        }
    }
}
