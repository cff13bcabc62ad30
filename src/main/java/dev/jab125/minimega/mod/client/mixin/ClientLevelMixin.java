package dev.jab125.minimega.mod.client.mixin;

import dev.jab125.minimega.grf.GrfContainer;
import dev.jab125.minimega.grf.newelements.mxml.grf.__ROOT__;
import dev.jab125.minimega.mod.client.MinimegaClient;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;

/**
 * The client's level has the rule file the server last sent for it.
 */
@Mixin(ClientLevel.class)
public class ClientLevelMixin implements GrfContainer {
    @Override
    public __ROOT__ getGrf() {
        return MinimegaClient.currentDimensionGrf;
    }
}
