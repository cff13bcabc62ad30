package dev.jab125.minimega.mod.mixin;

import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.network.config.PrepareSpawnTask;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The spawn task of a configuring connection, which the joining choice is handed to.
 */
@Mixin(ServerConfigurationPacketListenerImpl.class)
public interface ServerConfigurationPacketListenerImplAccessor {
    @Accessor
    PrepareSpawnTask getPrepareSpawnTask();
}
