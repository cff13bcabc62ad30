/*
 * Exposes the pack source's private server pack manager through a getter that Mixin generates from
 * the field name.
 */
package dev.jab125.minimega.mod.client.mixin;

import net.minecraft.client.resources.server.DownloadedPackSource;
import net.minecraft.client.resources.server.ServerPackManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(DownloadedPackSource.class)
public interface DownloadedPackSourceAccessor {
    @Accessor
    ServerPackManager getManager();
}
