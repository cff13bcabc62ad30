package dev.jab125.minimega.grf.newelements.mxml.gui;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jab125.minimega.call.Error;
import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.grf.Xml2Json2Xml;
import dev.jab125.minimega.grf.newelements.LenientParsers;

import java.io.StringReader;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A minigame's host options, as its &lt;minigame&gt;config.xml gives them: the sections of widgets
 * on each side of the host-options screen, and the option ids Create reads for the lobby's player
 * count and its online and public flags. config names the minigame's own settings: "glide" (a
 * Glide lobby's gameType and solo options) or "none".
 */
public record GameMode(String config, String maxPlayers, String online, String public_, List<Section> childRules) {
    public static final Codec<GameMode> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LenientParsers.STRING.fieldOf("config").forGetter(GameMode::config),
            LenientParsers.STRING.fieldOf("maxPlayers").forGetter(GameMode::maxPlayers),
            LenientParsers.STRING.fieldOf("online").forGetter(GameMode::online),
            LenientParsers.STRING.fieldOf("public").forGetter(GameMode::public_),
            Section.CODEC.listOf().fieldOf("childRules").forGetter(GameMode::childRules)
    ).apply(instance, GameMode::new));

    /**
     * Reads the document through its JSON form; a malformed document, or one the codec refuses, is
     * an Error.
     */
    public static Result<GameMode, XMLStreamException> fromXML(String xml) {
        return Result.wrapGet(() -> {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            // The document comes from a data pack, so it may not pull in outside content.
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader = factory.createXMLStreamReader(new StringReader(Xml2Json2Xml.stripPrologJunk(xml)));
            JsonElement json = switch (Xml2Json2Xml.fromXML(reader)) {
                case Ok<JsonElement, XMLStreamException>(JsonElement value) -> value;
                case Error<JsonElement, XMLStreamException>(XMLStreamException e) -> throw e;
            };
            return CODEC.parse(JsonOps.INSTANCE, json).getOrThrow(XMLStreamException::new);
        }, new XMLStreamException[0]);
    }
}
