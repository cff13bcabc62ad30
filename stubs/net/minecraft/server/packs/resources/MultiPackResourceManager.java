// Stand-in for Minecraft's MultiPackResourceManager: the files of pack folders, later folders winning.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

/**
 * Looks files up by walking the pack folders on disk, the last folder that has a file winning in
 * both methods; Minecraft's manager reads through each pack's own resources instead.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<Path> packRoots;

    /** Each root holds the pack type's folder, such as data/&lt;namespace&gt;/.... */
    public MultiPackResourceManager(PackType type, List<Path> packRoots) {
        this.type = type;
        this.packRoots = List.copyOf(packRoots);
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        for (Path root : packRoots.reversed()) {
            Path file = root.resolve(type.getDirectory()).resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) return Optional.of(new Resource(root.toString(), () -> Files.newInputStream(file)));
        }
        return Optional.empty();
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (Path root : packRoots) {
            Path typeRoot = root.resolve(type.getDirectory());
            if (!Files.isDirectory(typeRoot)) continue;
            try (Stream<Path> namespaces = Files.list(typeRoot)) {
                for (Path namespace : namespaces.filter(Files::isDirectory).toList()) {
                    Path folder = namespace.resolve(path);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString(), namespace.relativize(file).toString().replace('\\', '/'));
                            if (filter.test(id)) found.put(id, new Resource(root.toString(), () -> Files.newInputStream(file)));
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
