// Stand-in for Minecraft's LevelStorageSource: the saves folder, opening a world's folder for access.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) {
        this.baseDir = baseDir;
    }

    public LevelStorageAccess createAccess(String levelId) throws IOException {
        return new LevelStorageAccess(Files.createDirectories(baseDir.resolve(levelId)));
    }

    /** A world's folder, open until closed. */
    public static class LevelStorageAccess implements AutoCloseable {
        private final Path levelDirectory;

        LevelStorageAccess(Path levelDirectory) {
            this.levelDirectory = levelDirectory;
        }

        @Override
        public void close() throws IOException {
        }
    }
}
