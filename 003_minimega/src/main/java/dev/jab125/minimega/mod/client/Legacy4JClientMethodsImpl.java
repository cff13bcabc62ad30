/*
 * Installs Legacy4J-backed implementations into every hook of Legacy4JClientMethods. Constructing
 * an instance runs setup once, which replaces the static fields and registers four screen classes
 * as named UI targets. The after hook links drawing to tooltips by running ctrlTooltips. That hook
 * calls setupControlTooltips on the inner Legacy4JTooltips, whose addControlTooltips adds key
 * hints only for the glide and lobby minigames. The active minigame comes from
 * MinigamesController.
 */
package dev.jab125.minimega.mod.client;

import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.client.screen.legacy4j.LegacyFistfightScreen;
import dev.jab125.minimega.mod.client.screen.legacy4j.LegacyGlideScreen;
import dev.jab125.minimega.mod.client.screen.legacy4j.LegacyMapSelectionScreen;
import dev.jab125.minimega.mod.client.screen.legacy4j.LegacyMinigamesScreen;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.extension.MinecraftExtension;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import java.lang.invoke.MethodHandle;
import java.util.Map;

import net.minecraft.class_1723;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import wily.factoryapi.base.client.UIAccessor;
import wily.factoryapi.base.client.UIDefinitionManager;
import wily.factoryapi.util.FactoryGuiElement;
import wily.legacy.Legacy4JClient;
import wily.legacy.client.LegacyOptions;
import wily.legacy.client.screen.ControlTooltip;
import wily.legacy.network.TopMessage;
import wily.legacy.util.LegacySprites;
import wily.legacy.util.client.LegacyFontUtil;
import wily.legacy.util.client.LegacyRenderUtil;

public class Legacy4JClientMethodsImpl {

    public static ControlTooltip.Event current;
    private Legacy4JTooltips tooltips;
	private final MethodHandle[] methods = new MethodHandle[]{

	};


    public Legacy4JClientMethodsImpl() {
        setup();
    }

    private void setup() {
        // Built before any hook can run; the ctrlTooltips lambda reads this field through the
        // enclosing instance each time it is called.
        tooltips = new Legacy4JTooltips();
        // The before hook passes the callback info to the hotbar mixin preparation. The after hook
        // finalizes the hotbar and only then runs ctrlTooltips, so tooltip setup follows each
        // finalized pass.
        Legacy4JClientMethods.before = (gui, guiGraphics, callbackInfo) -> {
            FactoryGuiElement.HOTBAR.prepareMixin(guiGraphics, UIAccessor.of(gui), callbackInfo);
        };
        Legacy4JClientMethods.after = (gui, guiGraphics, deltaTracker) -> {
            FactoryGuiElement.HOTBAR.finalizeMixin(guiGraphics, UIAccessor.of(gui));
            Legacy4JClientMethods.ctrlTooltips.run();
        };
        Legacy4JClientMethods.displayText = (c, context) -> {
        	try {
        		// The small top message gets the text, -1 and 40; the pulsing variant below
        		// differs only in its last flag being true. ticks is reset to 40 each time, and
        		// any throwable is rethrown wrapped in a RuntimeException.
        		TopMessage.setSmall(new TopMessage(c, -1, 40, true, true, false));
        		ticks = 40;
        	} catch (Throwable e) {
        		throw new RuntimeException(e);
        	}
        };
        Legacy4JClientMethods.displayPulsingText = (c, context) -> {
        	try {
        		TopMessage.setSmall(new TopMessage(c, -1, 40, true, true, true));
        		ticks = 40;
        	} catch (Throwable e) {
        		throw new RuntimeException(e);
        	}
        };

        // lcescreen builds a LegacyMinigamesScreen from the given screen. lcescreen2 builds a
        // LegacyMapSelectionScreen from the minigame, screen, id ref and id list, passed in that
        // order.
        Legacy4JClientMethods.lcescreen = LegacyMinigamesScreen::new;
        Legacy4JClientMethods.lcescreen2 = (a, b, c, d)-> new LegacyMapSelectionScreen(a, b, c, d);
        Legacy4JClientMethods.ctrlTooltips = () -> {
            // Tooltips are set up only when field_1755 is null and field_1687, the same value
            // later passed to getMinigameController, is present; otherwise the call does nothing.
            if (class_310.method_1551().field_1755 == null && class_310.method_1551().field_1687 != null) {
                tooltips.setupControlTooltips();
            }
        };
        // Writes straight into Legacy4J's static legacyFont flag, so the value stays until the
        // hook is called again.
        Legacy4JClientMethods.setThinText = (a)-> LegacyFontUtil.legacyFont = a;
        // Unboxes the integer hudSize option and widens it, e.g. a setting of 3 yields 3.0f.
        Legacy4JClientMethods.uiScale = ()-> (float) ((Integer)LegacyOptions.hudSize.get()).intValue();
		// Only the four keys in REPLACEMENTS are swapped for Legacy slot sprites; any other id is
		// returned unchanged.
		Legacy4JClientMethods.armorHudMapping = t->REPLACEMENTS.getOrDefault(t, t);
		Legacy4JClientMethods.canShowUi = () -> LegacyRenderUtil.canDisplayHUD();
        // Each screen class is registered under a minimega id so UI definitions can target it by
        // that name.
        UIDefinitionManager.registerNamedUITarget(Minimega.id("legacy_minigames_screen"), LegacyMinigamesScreen.class);
        UIDefinitionManager.registerNamedUITarget(Minimega.id("legacy_glide_screen"), LegacyGlideScreen.class);
        UIDefinitionManager.registerNamedUITarget(Minimega.id("legacy_fistfight_screen"), LegacyFistfightScreen.class);
        UIDefinitionManager.registerNamedUITarget(Minimega.id("legacy_map_selection_screen"), LegacyMapSelectionScreen.class);
    }

    /**
     * Supplies in-game control hints. The renderer collects key and label pairs, and each label is
     * a supplier, so its text is computed when read.
     */
    private class Legacy4JTooltips implements ControlTooltip.Event {

        @Override
        public void addControlTooltips(ControlTooltip.Renderer renderer) {
            class_310 instance = class_310.method_1551();
            MinigamesController minigameController = MinigamesController.getMinigameController(instance.field_1687);
            Minigame<?> activeMinigame = minigameController.getActiveMinigame();
            // Glide always gets the field_1822 hint first; the remaining hints need a GLIDE
            // controller that has minigame data.
            if (activeMinigame == Minigame.GLIDE) {
                renderer.add(class_310.method_1551().field_1690.field_1822, () -> class_2561.method_43471("minimega.lookBehind"));
                GlideMinigameController controller = minigameController.getController(Minigame.GLIDE);
                if (controller == null) {
                    return;
                }
                if (controller.getMinigameData() == null) {
                    return;
                }
                // Restart hints appear only in solo glide at stage 2, and only until the player's
                // mm$finishedMap flag is set. An empty glideSolo counts as not solo. For example,
                // stage 1 or a finished map adds nothing beyond the look-behind hint.
                if (controller.getMinigameData().glideSolo().orElse(false) && controller.getStage() == 2) {
                    if (!((EntityExtension)instance.field_1724).mm$finishedMap()) {
                        renderer.add(Legacy4JClient.keyCrafting, () -> class_2561.method_43470("Restart Section"));
                        renderer.add(class_310.method_1551().field_1690.field_1869, () -> class_2561.method_43470("Restart Race"));
                    }
                }
            } else if (activeMinigame == Minigame.LOBBY) {
                renderer.add(Legacy4JClient.keyCrafting, () -> class_2561.method_43471("container.inventory"));
                // The label names the action a press would take: a ready player sees Not Ready, an
                // unready one sees Ready. It is re-evaluated each time the label is read.
                renderer.add(class_310.method_1551().field_1690.field_1822, () -> class_2561.method_43470(((MinecraftExtension) instance).mm$isReady() ? "Not Ready" : "Ready"));
                renderer.add(class_310.method_1551().field_1690.field_1869, () -> class_2561.method_43471("minimega.vote"));
            }
        }
    }

    /**
     * Fixed lookup for armorHudMapping, pairing four ids with the head, chest, legs and feet slot
     * sprites.
     */
    private static final Map<class_2960, class_2960> REPLACEMENTS = Map.of(
            class_1723.field_21669, LegacySprites.HEAD_SLOT,
            class_1723.field_21670, LegacySprites.CHEST_SLOT,
            class_1723.field_21671, LegacySprites.LEGS_SLOT,
            class_1723.field_21672, LegacySprites.FEET_SLOT
    );

    /**
     * Set to 40 whenever a top message is shown.
     */
    private int ticks = 0;

}
