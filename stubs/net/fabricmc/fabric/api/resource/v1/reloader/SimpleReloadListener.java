// Stand-in for Fabric API's SimpleReloadListener: prepares a value off the game thread, then applies it.
package net.fabricmc.fabric.api.resource.v1.reloader;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.packs.resources.PreparableReloadListener;

public abstract class SimpleReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(SharedState sharedState);

    protected abstract void apply(T prepared, SharedState sharedState);

    @Override
    public CompletableFuture<Void> reload(SharedState sharedState, Executor prepareExecutor, Executor applyExecutor) {
        // Unlike vanilla, there is no preparation barrier: apply follows prepare without waiting
        // for other listeners.
        return CompletableFuture.supplyAsync(() -> prepare(sharedState), prepareExecutor).thenAcceptAsync(prepared -> apply(prepared, sharedState), applyExecutor);
    }
}
