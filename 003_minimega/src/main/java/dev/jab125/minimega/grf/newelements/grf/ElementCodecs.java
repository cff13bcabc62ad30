package dev.jab125.minimega.grf.newelements.grf;

import com.mojang.serialization.Codec;

/**
 * Every element record decodes its childRules list through this codec, so nested rules decode
 * recursively.
 */
public class ElementCodecs {

    public static final Codec<IElement> CODEC = todo();

    private static native Codec<IElement> todo();
}
