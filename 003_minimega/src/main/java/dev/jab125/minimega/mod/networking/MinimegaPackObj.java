package dev.jab125.minimega.mod.networking;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record MinimegaPackObj(class_2960 packId, String url, String hash, boolean required) {

    /**
     * The three-argument form defaults required to true, so a pack is mandatory unless a caller
     * passes false.
     */
    public MinimegaPackObj(class_2960 packId, String url, String hash) {
        this(packId, url, hash, true);
    }

    /**
     * Wire order is packId, url, hash, required, and both sides must use the same order.
     */
    public static final class_9139<ByteBuf, MinimegaPackObj> STREAM_CODEC = class_9139.method_56905(
            class_2960.field_48267,
            MinimegaPackObj::packId,
            class_9135.field_48554,
            MinimegaPackObj::url,
            class_9135.field_48554,
            MinimegaPackObj::hash,
            class_9135.field_48547,
            MinimegaPackObj::required,
            MinimegaPackObj::new
    );

    public static final class_9139<ByteBuf, List<MinimegaPackObj>> COLLECTION_STREAM_CODEC = class_9135.<ByteBuf, MinimegaPackObj>method_56363().apply(MinimegaPackObj.STREAM_CODEC);

}
