/*
 * Holds one matchmaking advertisement (host address and port, game and mod versions, protocol
 * numbers, flags, minigame, mode and player counts) and a Mojang serialization codec that maps
 * each record component to a snake_case key for encoding and decoding.
 */
package dev.jab125.minimega.mod.p2p.matchmaking.obj;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The component is named _public because public is a Java keyword; it is serialized under the key
 * "public".
 */
public record AdInfoObj(String ip, int port, String minecraftVersion, String minimegaVersion, int minecraftProtocolVersion, int minimegaProtocolVersion, boolean legacy4j, boolean _public, int minigame, int mode, int playersOnline, int maxPlayers) {
    /**
     * Each field uses fieldOf, so all twelve keys are required and decoding fails if any is
     * absent; the group order must match the constructor's parameter order, since apply passes
     * values positionally to AdInfoObj::new.
     */
    public static final Codec<AdInfoObj> CODEC = RecordCodecBuilder.create(
            instance -> {
                return instance.group(
                                Codec.STRING.fieldOf("ip").forGetter(AdInfoObj::ip),
                                Codec.INT.fieldOf("port").forGetter(AdInfoObj::port),
                                Codec.STRING.fieldOf("minecraft_version").forGetter(AdInfoObj::minecraftVersion),
                                Codec.STRING.fieldOf("minimega_version").forGetter(AdInfoObj::minimegaVersion),
                                Codec.INT.fieldOf("minecraft_protocol_version").forGetter(AdInfoObj::minecraftProtocolVersion),
                                Codec.INT.fieldOf("minimega_protocol_version").forGetter(AdInfoObj::minimegaProtocolVersion),
                                Codec.BOOL.fieldOf("legacy4j").forGetter(AdInfoObj::legacy4j),
                                Codec.BOOL.fieldOf("public").forGetter(AdInfoObj::_public),
                                Codec.INT.fieldOf("minigame").forGetter(AdInfoObj::minigame),
                                Codec.INT.fieldOf("mode").forGetter(AdInfoObj::mode),
                                Codec.INT.fieldOf("players").forGetter(AdInfoObj::playersOnline),
                                Codec.INT.fieldOf("max_players").forGetter(AdInfoObj::maxPlayers)
                        )
                        .apply(instance, AdInfoObj::new);
            }
    );
}
