package dev.jab125.minimega.mod.mixin;

import net.minecraft.world.entity.decoration.BlockAttachedEntity;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.level.block.Rotation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockAttachedEntity.class)
public class PaintingMixin {

    /**
     * Runs at HEAD, before the original tick body, on every call.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    void tick(CallbackInfo ci) {
        // Casting through Object lets javac accept the check; only Painting instances of the
        // target are affected.
        if ((Object)this instanceof Painting painting) {
            if (!painting.survives()) {
                painting.rotate(Rotation.CLOCKWISE_180);
            }
        }
    }
}
