/*
 * Fills the hook slots in Legacy4JClientMethods with implementations built on Legacy4J and
 * FactoryAPI, and registers the minimega config screen. Constructing an instance runs setup, which
 * replaces the static hooks. The after-HUD hook finishes the hotbar element and then calls the
 * tooltip hook. The tooltip hook adds minigame key hints through the inner Legacy4JTooltips, but
 * only when field_1755 is null and a level is loaded.
 */
package dev.jab125.minimega.client;

import dev.jab125.minimega.client.screen.join.MinigamesLandingScreen;
import dev.jab125.minimega.client.screen.legacy4j.LegacyMinigamesScreen;
import dev.jab125.minimega.extension.MinecraftExtension;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;

import java.lang.invoke.MethodHandle;

import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import wily.factoryapi.FactoryAPIClient;
import wily.factoryapi.base.client.UIAccessor;
import wily.factoryapi.util.FactoryGuiElement;
import wily.legacy.Legacy4JClient;
import wily.legacy.client.screen.ControlTooltip;
import wily.legacy.network.TopMessage;

@SuppressWarnings({"MixedMutabilityReturnType", "RedundantSuppression"})
public class Legacy4JClientMethodsImpl {
    private final MethodHandle[] methods = new MethodHandle[0];
    public static ControlTooltip.Event current;
    // Set to 40 whenever a top message is shown, matching the 40 passed to each TopMessage.
    private int ticks = 0;
    private Legacy4JTooltips tooltips;
    public Legacy4JClientMethodsImpl() {
        setup();
    }
    private void setup() {
        FactoryAPIClient.registerDefaultConfigScreen("minimega", MinigamesLandingScreen::createMinigamesLandingScreen);
        // Created before the hooks are assigned, since the ctrlTooltips lambda reads this field
        // each time it runs.
        tooltips = new Legacy4JTooltips();
        Legacy4JClientMethods.before = (gui, guiGraphics, callbackInfo) -> {
            FactoryGuiElement.HOTBAR.prepareMixin(guiGraphics, UIAccessor.of(gui), callbackInfo);
        };
        // Finalizes the hotbar before calling the tooltip hook. The call goes through the static
        // field, so a later reassignment of ctrlTooltips is picked up.
        Legacy4JClientMethods.after = (gui, guiGraphics, tracker) -> {
            FactoryGuiElement.HOTBAR.finalizeMixin(guiGraphics, UIAccessor.of(gui));
            Legacy4JClientMethods.ctrlTooltips.run();
        };
        Legacy4JClientMethods.displayText = (comp, ctx) -> {
            try {
                TopMessage.setSmall(new TopMessage(comp, -1, 40, true, true, false));
                ticks = 40;
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        };
        // Same as displayText except that the last TopMessage flag is true. Any Throwable is
        // rethrown wrapped in a RuntimeException.
        Legacy4JClientMethods.displayPulsingText = (comp, ctx) -> {
            try {
                TopMessage.setSmall(new TopMessage(comp, -1, 40, true, true, true));
                ticks = 40;
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        };
        Legacy4JClientMethods.lcescreen = LegacyMinigamesScreen::new;
        Legacy4JClientMethods.ctrlTooltips = () -> {
            if (class_310.method_1551().field_1755 == null && class_310.method_1551().field_1687 != null) {
                tooltips.setupControlTooltips();
            }
        };
    }
    // Chooses hints by the active minigame: one for GLIDE, three for LOBBY and none otherwise.
    // Each label is a supplier, so its text is built when it is requested.
    private class Legacy4JTooltips implements ControlTooltip.Event {
        @Override
        public void addControlTooltips(ControlTooltip.Renderer renderer) {
            class_310 instance = class_310.method_1551();
            class_1937 level = instance.field_1687;
            MinigamesController minigameController = MinigamesController.getMinigameController(level);
            Minigame<?> activeMinigame = minigameController.getActiveMinigame();
            if (activeMinigame == Minigame.GLIDE) {
                renderer.add(class_310.method_1551().field_1690.field_1822, () -> class_2561.method_43471("minimega.lookBehind"));
            } else if (activeMinigame == Minigame.LOBBY) {
                renderer.add(Legacy4JClient.keyCrafting, () -> class_2561.method_43471("container.inventory"));
                // Reads mm$isReady() each time the label is requested: "Not Ready" while it is
                // true, "Ready" otherwise.
                renderer.add(class_310.method_1551().field_1690.field_1822, () -> class_2561.method_43470(((MinecraftExtension)instance).mm$isReady() ? "Not Ready" : "Ready"));
                renderer.add(class_310.method_1551().field_1690.field_1869, () -> class_2561.method_43471("minimega.vote"));
            }
        }
    }
}
