// Stand-in for Moderner Beta's mixin on the client level: in a singleplayer world it keeps the server's level of the client's dimension, whose generator it reads.
package mod.bespectacled.modernerbeta.mixin;

import mod.bespectacled.modernerbeta.world.ServerLevelHolder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public class MixinClientLevel implements ServerLevelHolder {
    @Unique
    private ServerLevel serverLevel;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void init(Minecraft minecraft, ResourceKey<Level> dimension, CallbackInfo callbackInfo) {
        IntegratedServer server = minecraft.getSingleplayerServer();
        if (server != null) serverLevel = server.getLevel(dimension);
    }

    @Override
    public ServerLevel modernerbeta$getServerLevel() {
        return serverLevel;
    }
}
