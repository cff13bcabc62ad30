// Stand-in for Fabric API's DataResourceLoader: where data reload listeners find the server's store.
package net.fabricmc.fabric.api.resource.v1;

import net.minecraft.server.packs.resources.PreparableReloadListener;

public final class DataResourceLoader {
    public static final PreparableReloadListener.StateKey<DataResourceStore> DATA_RESOURCE_STORE_KEY = new PreparableReloadListener.StateKey<>();

    private DataResourceLoader() {
    }
}
