package dev.jab125.minimega.mod.mixin.client.worldhost;

import dev.jab125.minimega.mod.Minimega;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs only on the IntegratedServer server class; the priority of 1100 is above the Mixin default of
 * 1000.
 */
@Mixin(value = IntegratedServer.class, priority = 1100)
public class IntegratedServerMixin {
	/**
	 * Cancels the targeted method at its head for minigame servers, so none of its body runs for
	 * them; other servers run it unchanged.
	 */
	@Inject(method = "@Minimega:InvInit", at = @At("HEAD"), cancellable = true)
	void shareWorldOnLoad(CallbackInfo original,  CallbackInfo info) {
		// The cast through Object is needed because this mixin class is not the target type at
		// compile time.
		if (Minimega.isMinigameServer((MinecraftServer) (Object) this)) info.cancel();
	}
}
