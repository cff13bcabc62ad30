package dev.jab125.minimega.compat.controlify.screen;

import dev.isxander.controlify.api.buttonguide.ButtonGuideApi;
import dev.isxander.controlify.api.buttonguide.ButtonGuidePredicate;
import dev.isxander.controlify.bindings.ControlifyBindings;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.screenop.ScreenProcessor;
import dev.jab125.minimega.client.screen.join.FistfightScreen;

import net.minecraft.class_4185;

public class FistfightScreenProcessor extends ScreenProcessor<FistfightScreen> {
    public FistfightScreenProcessor(FistfightScreen glideScreen) {
        super(glideScreen);
    }

    @Override
    public void onWidgetRebuild() {
        super.onWidgetRebuild();
        // Buttons are picked by fixed index in screen.widget. Reordering the screen's widgets
        // moves these guides to other buttons.
        ButtonGuideApi.addGuideToButton(screen.widget[6], ControlifyBindings.GUI_ABSTRACT_ACTION_1, ButtonGuidePredicate.always());
        ButtonGuideApi.addGuideToButton(screen.widget[4], ControlifyBindings.GUI_ABSTRACT_ACTION_2, ButtonGuidePredicate.always());
        ButtonGuideApi.addGuideToButton(screen.quit, ControlifyBindings.GUI_BACK, ButtonGuidePredicate.always());
    }

    @Override
    protected void handleButtons(ControllerEntity controller) {
        // The default handling runs first; the two actions below are extra shortcuts.
        super.handleButtons(controller);

        // Presses only on the frame the binding is first pressed, and only when field_22763 is
        // set. The cast fails if index 6 holds no class_4185.
        if (ControlifyBindings.GUI_ABSTRACT_ACTION_1.on(controller).justPressed() && screen.widget[6].field_22763) {
            ((class_4185) screen.widget[6]).method_25306();
            this.playClackSound();
        }

        // Same rule for index 4 with the second abstract action.
        if (ControlifyBindings.GUI_ABSTRACT_ACTION_2.on(controller).justPressed() && screen.widget[4].field_22763) {
            ((class_4185) screen.widget[4]).method_25306();
            this.playClackSound();
        }
    }
}
