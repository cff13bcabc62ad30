/*
 * Ties the controller back binding to a screen's back or cancel button, so one processor can cover
 * any screen that has such a button.
 */
package dev.jab125.minimega.mod.compat.controlify.screen;

import dev.isxander.controlify.api.buttonguide.ButtonGuideApi;
import dev.isxander.controlify.api.buttonguide.ButtonGuidePredicate;
import dev.isxander.controlify.bindings.ControlifyBindings;
import dev.isxander.controlify.screenop.ScreenProcessor;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Generic over Screen so the same constructor reference can be registered for several unrelated
 * screen classes.
 */
public class CancelButtonScreenProcessor<T extends Screen> extends ScreenProcessor<T> {
    public CancelButtonScreenProcessor(T screen) {
        super(screen);
    }

    @Override
    public void onWidgetRebuild() {
        // Runs after the base rebuild and scans the children in order; if no button matches,
        // orElseThrow throws NoSuchElementException and the rebuild fails.
        super.onWidgetRebuild();
        // Attach the back binding to the first button labelled "gui.back" or "gui.cancel".
        ButtonGuideApi.addGuideToButton((GuiEventListener) screen.children().stream().filter(
                s -> {
                    // Only Button children are considered; any other widget type falls through to
                    // false.
                    if (s instanceof Button button) {
                        ComponentContents text = button.getMessage().getContents();
                        // Labels whose content is not TranslatableContents are skipped, and keys must match
                        // exactly.
                        if (text instanceof TranslatableContents txt) {
                            return "gui.back".equals(txt.getKey()) || "gui.cancel".equals(txt.getKey());
                        }
                    }
                    return false;
                }
        ).findFirst().orElseThrow(), ControlifyBindings.GUI_BACK, ButtonGuidePredicate.always());
    }
}
