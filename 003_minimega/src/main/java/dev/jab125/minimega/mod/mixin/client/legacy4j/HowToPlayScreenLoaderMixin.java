/*
 * After the How to Play manager's resource reload returns, a glide section is added to the shared
 * HowToPlayScreen.Section list. It goes directly after the section whose UI definition is
 * legacy:how_to_play/hud. If no such section exists, the list is left unchanged.
 */
package dev.jab125.minimega.mod.mixin.client.legacy4j;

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

@Mixin (HowToPlayScreen.Manager.class)
public class HowToPlayScreenLoaderMixin {
    @Inject(method = "onResourceManagerReload", at = @At("RETURN"))
    void on(class_3300 resourceManager, CallbackInfo ci) {
        HowToPlayScreen.Section ofMinigame = null;
        for (HowToPlayScreen.Section section : HowToPlayScreen.Section.list) {
            // The loop never breaks, so if several sections match, the last one is kept.
            if (section.uiDefinitionLocation().equals(class_2960.method_60654("legacy:how_to_play/hud"))) ofMinigame = section;
        }
        if (ofMinigame != null) {
            var s = """
                    {
                      "title": {"translate": "minimega.legacyhowtoplay.glide"},
                      "ui_definition": "minimega:how_to_play/glide"
                    }""";
            // Decoding errors are logged; a partial result is still used, and orElseThrow throws
            // only when nothing could be decoded.
            var section = HowToPlayScreen.Section.CODEC.parse(JsonOps.INSTANCE, class_3518.method_15285(s)).resultOrPartial(Minimega.LOGGER::error).orElseThrow();
            // For example, if the hud section sits at index 4, the glide section is inserted at 5
            // and later sections shift up by one.
            HowToPlayScreen.Section.list.add(HowToPlayScreen.Section.list.indexOf(ofMinigame) + 1, section);
        }
    }
}
