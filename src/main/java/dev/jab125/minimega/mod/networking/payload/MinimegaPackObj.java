/*
 * Describes one resource pack for the network: its id, download url, hash and whether it is
 * required. Codecs are given for a single entry and for a list of entries.
 */
package dev.jab125.minimega.mod.networking.payload;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record MinimegaPackObj(Identifier packId, String url, String hash, boolean required) {

    /**
     * A pack built without the flag counts as required (true).
     */
    public MinimegaPackObj(Identifier packId, String url, String hash) {
        this(packId, url, hash, true);
    }

    public static final StreamCodec<ByteBuf, MinimegaPackObj> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC,
            MinimegaPackObj::packId,
            ByteBufCodecs.STRING_UTF8,
            MinimegaPackObj::url,
            ByteBufCodecs.STRING_UTF8,
            MinimegaPackObj::hash,
            ByteBufCodecs.BOOL,
            MinimegaPackObj::required,
            MinimegaPackObj::new
    );

    /**
     * Writes a length prefix and then each entry with STREAM_CODEC; an empty list is only the
     * prefix.
     */
    public static final StreamCodec<ByteBuf, List<MinimegaPackObj>> COLLECTION_STREAM_CODEC = ByteBufCodecs.<ByteBuf, MinimegaPackObj>list().apply(MinimegaPackObj.STREAM_CODEC);

}
