// Stand-in for Legacy4J's HowToPlayScreen: the how-to-play sections, each a title and the UI definition of its page, read from Legacy4J's assets at each resource reload.
package wily.legacy.client.screen;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class HowToPlayScreen {
    public record Section(Component title, Identifier uiDefinitionLocation) {
        /** The stand-in's titles are translated texts: {"translate": key}. */
        private static final Codec<Component> TITLE_CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("translate").forGetter(title -> ((TranslatableContents) title.getContents()).getKey())
        ).apply(instance, Component::translatable));
        public static final Codec<Section> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                TITLE_CODEC.fieldOf("title").forGetter(Section::title),
                Identifier.CODEC.fieldOf("ui_definition").forGetter(Section::uiDefinitionLocation)
        ).apply(instance, Section::new));
        public static final List<Section> list = new ArrayList<>();
    }

    /** Reads the sections anew from legacy:how_to_play_sections.json. */
    public static class Manager implements ResourceManagerReloadListener {
        @Override
        public void onResourceManagerReload(ResourceManager resourceManager) {
            Section.list.clear();
            for (Resource resource : resourceManager.getResource(Identifier.fromNamespaceAndPath("legacy", "how_to_play_sections.json")).stream().toList()) {
                try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    Section.list.addAll(Section.CODEC.listOf().parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }
}
