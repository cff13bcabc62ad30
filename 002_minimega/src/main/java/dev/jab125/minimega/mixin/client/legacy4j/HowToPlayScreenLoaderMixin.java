/*
 * Adds a glide page to Legacy4J's how-to-play list after the manager finishes reloading resources.
 * The page is inserted directly after the section whose UI definition is legacy:how_to_play/hud;
 * if no such section exists, nothing is added.
 */
package dev.jab125.minimega.mixin.client.legacy4j;

import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.Minimega;

import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3518;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.legacy.client.screen.HowToPlayScreen;

@Mixin(HowToPlayScreen.Manager.class)
public class HowToPlayScreenLoaderMixin {

    @Inject(method = "onResourceManagerReload", at = @At("RETURN"))
    void on(class_3300 resourceManager, CallbackInfo ci) {
        HowToPlayScreen.Section s = null;
        // Scans the whole list, so with duplicate matches the last one wins.
        for (HowToPlayScreen.Section section : HowToPlayScreen.Section.list) {
            if (section.uiDefinitionLocation().equals(class_2960.method_60654("legacy:how_to_play/hud"))) s = section;
        }

        if (s != null) {
            var str = """
                    {
                      "title": {"translate": "minimega.legacyhowtoplay.glide"},
                      "ui_definition": "minimega:how_to_play/glide"
                    }""";
            // Parse errors are logged through Minimega.LOGGER. orElseThrow throws only when not
            // even a partial result was produced.
            var section = HowToPlayScreen.Section.CODEC.parse(JsonOps.INSTANCE, class_3518.method_15285(str)).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
            // Inserting at index + 1 places the glide page immediately after the matched section.
            HowToPlayScreen.Section.list.add(HowToPlayScreen.Section.list.indexOf(s) + 1, section);
        }
    }
}
