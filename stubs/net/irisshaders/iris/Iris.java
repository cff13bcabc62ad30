// Stand-in for Iris's main class: the shader pack in use.
package net.irisshaders.iris;

import org.jetbrains.annotations.Nullable;

public final class Iris {
    private static String currentPackName;

    private Iris() {
    }

    /** The name of the shader pack in use, or null when shaders are off. */
    @Nullable
    public static String getCurrentPackName() {
        return currentPackName;
    }

    /** What choosing a pack in Iris's screen does: the named pack is loaded (null: shaders off). */
    public static void loadShaderpack(@Nullable String name) {
        currentPackName = name;
    }
}
