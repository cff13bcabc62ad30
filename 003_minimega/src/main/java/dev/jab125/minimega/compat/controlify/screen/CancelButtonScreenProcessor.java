package dev.jab125.minimega.compat.controlify.screen;

import dev.isxander.controlify.api.buttonguide.ButtonGuideApi;
import dev.isxander.controlify.api.buttonguide.ButtonGuidePredicate;
import dev.isxander.controlify.bindings.ControlifyBindings;
import dev.isxander.controlify.screenop.ScreenProcessor;

import net.minecraft.class_2588;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7417;

public class CancelButtonScreenProcessor<T extends class_437> extends ScreenProcessor<T> {
    public CancelButtonScreenProcessor(T screen) {
        super(screen);
    }

    @Override
    public void onWidgetRebuild() {
        // If no matching button exists, orElseThrow throws NoSuchElementException on every widget
        // rebuild.
        super.onWidgetRebuild();
        // Attach the back binding to the first button labelled "gui.back" or "gui.cancel".
        ButtonGuideApi.addGuideToButton((class_364) screen.method_25396().stream().filter(
                s -> {
                    if (s instanceof class_4185 button) {
                        class_7417 text = button.method_25369().method_10851();
                        // Labels whose content is not class_2588 are skipped, and keys must match
                        // exactly.
                        if (text instanceof class_2588 txt) {
                            return "gui.back".equals(txt.method_11022()) || "gui.cancel".equals(txt.method_11022());
                        }
                    }
                    return false;
                }
        ).findFirst().orElseThrow(), ControlifyBindings.GUI_BACK, ButtonGuidePredicate.always());
    }
}
