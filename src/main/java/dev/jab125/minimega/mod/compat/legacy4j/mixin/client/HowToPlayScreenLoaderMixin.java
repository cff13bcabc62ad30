/*
 * Once how-to-play sections are reloaded, looks for the section whose UI definition is
 * legacy:how_to_play/hud. If one is found, it decodes a glide section from inline JSON with the
 * section codec and inserts it directly after that section in the shared static section list.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import com.mojang.serialization.JsonOps;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.legacy.client.screen.HowToPlayScreen;

@Mixin(HowToPlayScreen.Manager.class)
public class HowToPlayScreenLoaderMixin {
    // Inserts the glide section right after the HUD section once sections are reloaded
    @Inject(method = "onResourceManagerReload", at = @At("RETURN"))
    void addGlideSection(ResourceManager resourceManager, CallbackInfo callbackInfo) {
        HowToPlayScreen.Section section2 = null;
        // The loop has no break, so if several sections share the HUD identifier, the last one
        // found is used.
        for (HowToPlayScreen.Section section1 : HowToPlayScreen.Section.list) {
            if (section1.uiDefinitionLocation().equals(Identifier.parse("legacy:how_to_play/hud"))) {
                section2 = section1;
            }
        }
        if (section2 != null) {
            String s1 = """
                    {
                        "title": {"translate": "minimega.legacyhowtoplay.glide"},
                        "ui_definition": "minimega:how_to_play/glide"
                    }""";
            // resultOrPartial logs any decode error, and orElseThrow then fails the reload if no
            // section could be produced.
            HowToPlayScreen.Section s = HowToPlayScreen.Section.CODEC.parse(JsonOps.INSTANCE, GsonHelper.parse(s1)).resultOrPartial(Minimega.LOGGER::error).orElseThrow();

            // For example, a HUD section at index 3 puts glide at index 4 and shifts every later
            // section down by one.
            HowToPlayScreen.Section.list.add(HowToPlayScreen.Section.list.indexOf(section2) + 1, s);
        }
    }
}
