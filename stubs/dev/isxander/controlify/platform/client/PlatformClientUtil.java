// Stand-in for Controlify's PlatformClientUtil: on Fabric, a reload listener of the client's assets goes to Fabric API's resource loader.
package dev.isxander.controlify.platform.client;

import dev.isxander.controlify.platform.client.resource.ControlifyReloadListener;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.server.packs.PackType;

public final class PlatformClientUtil {
    private PlatformClientUtil() {
    }

    public static void registerAssetReloadListener(ControlifyReloadListener reloadListener) {
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloader(reloadListener.getReloadId(), reloadListener);
    }
}
