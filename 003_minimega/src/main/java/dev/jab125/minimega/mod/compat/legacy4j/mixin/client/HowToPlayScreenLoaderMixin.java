/*
 * After the how-to-play manager finishes a resource reload, this adds one extra section to the
 * shared HowToPlayScreen.Section.list. It finds the section whose UI definition is
 * legacy:how_to_play/hud, decodes a fixed JSON section through Section.CODEC, and inserts it
 * directly after that section.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.mod.Minimega;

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
        // The loop does not break, so if several sections match, the last one becomes the anchor;
        // with no match nothing is inserted.
        for (HowToPlayScreen.Section section : HowToPlayScreen.Section.list) {
            if (section.uiDefinitionLocation().equals(class_2960.method_60654("legacy:how_to_play/hud"))) {
                s = section;
            }
        }
        if (s != null) {
            String str = """
                    {
                      "title": {"translate": "minimega.legacyhowtoplay.glide"},
                      "ui_definition": "minimega:how_to_play/glide"
                    }""";
            // resultOrPartial logs any decode error to Minimega.LOGGER, and orElseThrow then
            // throws if no section was produced, ending this callback before the insert.
            HowToPlayScreen.Section section = HowToPlayScreen.Section.CODEC.parse(JsonOps.INSTANCE, class_3518.method_15285(str)).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
            HowToPlayScreen.Section.list.add(HowToPlayScreen.Section.list.indexOf(s) + 1, section);
        }
    }
}
