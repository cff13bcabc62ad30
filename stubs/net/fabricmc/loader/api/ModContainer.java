// Stand-in for Fabric Loader's ModContainer: a loaded mod and the folders its files are in.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;

public record ModContainer(ModMetadata getMetadata, List<Path> getRootPaths) {
}
