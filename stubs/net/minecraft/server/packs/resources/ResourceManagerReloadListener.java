// Stand-in for Minecraft's ResourceManagerReloadListener: a reload listener that does all its work at once, on the game thread.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    @Override
    default CompletableFuture<Void> reload(SharedState sharedState, Executor prepareExecutor, Executor applyExecutor) {
        return CompletableFuture.runAsync(() -> onResourceManagerReload(sharedState.resourceManager()), applyExecutor);
    }

    void onResourceManagerReload(ResourceManager resourceManager);
}
