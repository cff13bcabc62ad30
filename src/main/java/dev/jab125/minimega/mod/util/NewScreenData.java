/*
 * Pairs a minigame's host options, parsed from an XML resource, with the maps of that minigame,
 * and carries them over the network. getScreenData reads the rule file through the resource
 * manager and parses it with GameMode.fromXML. It then keeps the loaded maps whose MapInfo names
 * the same minigame and returns the pair as a Result whose error type is IOException.
 */
package dev.jab125.minimega.mod.util;

import dev.jab125.minimega.call.Error;
import dev.jab125.minimega.call.Ok;
import dev.jab125.minimega.call.Result;
import dev.jab125.minimega.grf.newelements.mxml.gui.GameMode;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.data.MapData;
import dev.jab125.minimega.mod.data.MapInfo;
import dev.jab125.minimega.mod.data.MinigamesResourceManager;

import io.netty.buffer.ByteBuf;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import javax.xml.stream.XMLStreamException;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * What a host-options screen is filled from: the minigame's host options and, when known, the
 * maps it can be played on.
 */
public record NewScreenData(GameMode data, Optional<List<MapInfo>> mapInfos) {
    /**
     * GameMode has no stream codec of its own, so it is bridged from its data Codec. An empty
     * Optional writes only a false flag and no list.
     */
    public static final StreamCodec<ByteBuf, NewScreenData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.fromCodec(GameMode.CODEC), NewScreenData::data,
            ByteBufCodecs.optional(ByteBufCodecs.<ByteBuf, MapInfo>list().apply(MapInfo.STREAM_CODEC)), NewScreenData::mapInfos,
            NewScreenData::new
    );

    /**
     * Reads minimega:minimega_minigames/gamerules/&lt;tId&gt;config.xml and the minigame's maps from
     * the resources; a missing or unreadable file is an Error.
     */
    public static Result<NewScreenData, IOException> getScreenData(Minigame<?> minigame, ResourceManager resourceManager) {
        // For the tId "glide" the path is minimega_minigames/gamerules/glideconfig.xml, with no
        // separator before "config".
        Identifier id = Minimega.id("minimega_minigames/gamerules/" + minigame.tId() + "config.xml");
        return Result.wrapGet(() -> {
            // FileNotFoundException is a subclass of IOException, so a missing resource matches
            // the declared error type.
            Resource resource = resourceManager.getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
            String xml;
            // The try-with-resources block closes the stream even when reading fails.
            try (InputStream stream = resource.open()) {
                xml = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
            // A parse failure is rethrown as an IOException with the XMLStreamException as its
            // cause, so callers handle one error type.
            GameMode gameMode = switch (GameMode.fromXML(xml)) {
                case Ok<GameMode, XMLStreamException>(GameMode value) -> value;
                case Error<GameMode, XMLStreamException>(XMLStreamException e) -> throw new IOException("Bad host options in " + id, e);
            };
            // Loads the maps through MinigamesResourceManager and compares minigames by identity.
            // Minigame has a private constructor and only constant instances, so == is an exact
            // match.
            List<MapInfo> maps = MinigamesResourceManager.load(resourceManager).stream().map(MapData::mapInfo).filter(info -> info.minigame() == minigame).toList();
            // This method always returns a present Optional, even when no map matches; the list is
            // then empty.
            return new NewScreenData(gameMode, Optional.of(maps));
        }, new IOException[0]);
    }
}
