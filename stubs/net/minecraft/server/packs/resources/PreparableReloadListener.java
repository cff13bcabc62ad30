// Stand-in for Minecraft's PreparableReloadListener: reloads its part of the game when packs change.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public interface PreparableReloadListener {
    /** Prepares off the game thread with prepareExecutor, then applies with applyExecutor. */
    CompletableFuture<Void> reload(SharedState sharedState, Executor prepareExecutor, Executor applyExecutor);

    /** What every listener of one reload shares: the packs, and values set up for the reload. */
    final class SharedState {
        private final ResourceManager resourceManager;
        private final Map<StateKey<?>, Object> values;

        public SharedState(ResourceManager resourceManager, Map<StateKey<?>, Object> values) {
            this.resourceManager = resourceManager;
            this.values = values;
        }

        public ResourceManager resourceManager() {
            return resourceManager;
        }

        @SuppressWarnings("unchecked")
        public <T> T get(StateKey<T> key) {
            T value = (T) values.get(key);
            if (value == null) throw new IllegalStateException("Missing reload state " + key);
            return value;
        }
    }

    final class StateKey<T> {
    }
}
