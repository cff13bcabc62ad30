// Stand-in for Minecraft's PackRepository: the packs there are to load.
package net.minecraft.server.packs.repository;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import org.jspecify.annotations.Nullable;

public class PackRepository {
    private final List<Pack> packs;

    public PackRepository(List<Pack> packs) {
        this.packs = List.copyOf(packs);
    }

    @Nullable
    public Pack getPack(String id) {
        return packs.stream().filter(pack -> pack.getId().equals(id)).findFirst().orElse(null);
    }

    /** The folders of the packs that have files, in order. */
    public List<Path> getPackRoots() {
        return packs.stream().map(Pack::getRoot).filter(Objects::nonNull).toList();
    }
}
