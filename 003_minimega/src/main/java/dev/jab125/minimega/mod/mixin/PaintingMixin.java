package dev.jab125.minimega.mod.mixin;

import net.minecraft.class_1534;
import net.minecraft.class_2470;
import net.minecraft.class_9691;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9691.class)
public class PaintingMixin {

    /**
     * Runs at HEAD, before the original tick body, on every call.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    void tick(CallbackInfo ci) {
        // Casting through Object lets javac accept the check; only class_1534 instances of the
        // target are affected.
        if ((Object)this instanceof class_1534 painting) {
            if (!painting.method_6888()) {
                painting.method_5832(class_2470.field_11464);
            }
        }
    }
}
