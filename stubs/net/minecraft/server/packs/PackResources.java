// Stand-in for Minecraft's PackResources: a pack's files, opened.
package net.minecraft.server.packs;

import java.io.InputStream;

import net.minecraft.server.packs.resources.IoSupplier;

import org.jspecify.annotations.Nullable;

public interface PackResources extends AutoCloseable {
    /** A file at the pack's root, or null when it has none. */
    @Nullable
    IoSupplier<InputStream> getRootResource(String... path);

    @Override
    default void close() {
    }
}
