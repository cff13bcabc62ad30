// Stand-in for Minecraft's WorldLoader: the data packs and settings a world's resources load with.
package net.minecraft.server;

import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.WorldDataConfiguration;

public class WorldLoader {
    public record PackConfig(PackRepository packRepository, WorldDataConfiguration initialDataConfig, boolean safeMode, boolean initMode) {
        /** The server data of every pack in the repository. */
        public Pair<WorldDataConfiguration, CloseableResourceManager> createResourceManager() {
            // Every pack in the repository is used, and the initial configuration comes back
            // unchanged, without Minecraft's choice of packs by enabled features or safe mode.
            MultiPackResourceManager packs = new MultiPackResourceManager(PackType.SERVER_DATA, packRepository.getPackRoots());
            return Pair.of(initialDataConfig, new CloseableResourceManager() {
                @Override
                public Optional<Resource> getResource(Identifier id) {
                    return packs.getResource(id);
                }

                @Override
                public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
                    return packs.listResources(path, filter);
                }

                @Override
                public void close() {
                }
            });
        }
    }

    public record InitConfig(PackConfig packConfig, Commands.CommandSelection commandSelection, PermissionSet functionCompilationPermissions) {
    }

    private WorldLoader() {
    }
}
