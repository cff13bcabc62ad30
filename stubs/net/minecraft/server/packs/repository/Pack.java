// Stand-in for Minecraft's Pack: a pack by its id, its files in a folder (none for a pack the stand-in game does not ship).
package net.minecraft.server.packs.repository;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.PackResources;

import org.jspecify.annotations.Nullable;

public class Pack {
    private final String id;
    @Nullable private final Path root;

    public Pack(String id, @Nullable Path root) {
        this.id = id;
        this.root = root;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public Path getRoot() {
        return root;
    }

    public PackResources open() {
        return path -> {
            if (root == null) return null;
            Path file = root.resolve(String.join("/", path));
            return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
        };
    }
}
