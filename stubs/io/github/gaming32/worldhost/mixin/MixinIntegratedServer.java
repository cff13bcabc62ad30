// Stand-in for World Host's mixin on the integrated server: the world is opened to others on a free port once it has loaded, if World Host's setting says so.
package io.github.gaming32.worldhost.mixin;

import io.github.gaming32.worldhost.WorldHost;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.util.HttpUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(IntegratedServer.class)
public class MixinIntegratedServer {
    @Inject(method = "loadLevel", at = @At("TAIL"))
    private void shareWorldOnLoad(CallbackInfo callbackInfo) {
        if (WorldHost.CONFIG.isShareWorldOnLoad()) ((IntegratedServer) (Object) this).publishServer(null, false, HttpUtil.getAvailablePort());
    }
}
