package dev.jab125.minimega.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7417;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 999 is below the default of 1000, so this mixin is applied before default-priority
 * ones.
 */
@Mixin(value = class_418.class, priority = 999)
public abstract class Legacy4JDeathScreenMixin extends class_437 {
    @Shadow private int field_2451;

    @Shadow private class_2561 field_26537;

    @Shadow @Mutable @Final private class_2561 field_2450;

    @Shadow @Final private List<class_4185> field_33809;

    protected Legacy4JDeathScreenMixin(class_2561 component) {
        super(component);
    }

    /**
     * Applies to every translatable(String) call in the constructor, so while glide is active each
     * one becomes "You Crashed", whatever key was passed.
     */
    @WrapOperation(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/chat/Component;translatable(Ljava/lang/String;)Lnet/minecraft/network/chat/MutableComponent;"))
    private static class_5250 v(String string, Operation<class_5250> original) {
        // field_1687 is checked for null before it is passed to getMinigameController.
        if (class_310.method_1551().field_1687 != null) {
            if (MinigamesController.getMinigameController(class_310.method_1551().field_1687).glideActive()) return class_2561.method_43470("You Crashed");
        }
        return original.call(string);
    }

    /**
     * During glide the original init is cancelled after its lists are cleared and field_2451 is
     * reset, so it adds nothing.
     */
    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    void init(CallbackInfo ci) {
        if (field_22787.field_1687 != null) {
            if (MinigamesController.getMinigameController(field_22787.field_1687).glideActive()) {
                field_2450 = null;
                ((ScreenAccessor) this).getRenderables().clear();
                this.field_26537 = class_2561.method_43473();
                field_2451 = 0;
                field_33809.clear();
                ci.cancel();
            } else if (MinigamesController.getMinigameController(field_22787.field_1687).getActiveMinigame() == Minigame.FISTFIGHT){
                // Hide the "title screen" button during fistfight
                ((ScreenAccessor) this).getRenderables().removeIf(element -> {
                    if ((Object) element instanceof class_4185 button) {
                        class_7417 component = button.method_25369().method_10851();
                        // Matches by translation key, so a button whose text is not a translatable
                        // component is kept.
                        return (Object) component instanceof class_2588 contents && "deathScreen.titleScreen".equals(contents.method_11022());
                    }
                    return false;
                });
            }
        }
    }

    @Inject(method = "tick", at = @At("RETURN"))
    void tick(CallbackInfo ci) {
        if (class_310.method_1551().field_1687 != null) {
            if (MinigamesController.getMinigameController(class_310.method_1551().field_1687).glideActive()) {
                field_2450 = null;
                // Exact match, so method_7331 runs only on a tick where field_2451 is exactly 20.
                if (field_2451 == 20) {
                    field_22787.field_1724.method_7331();
                }
                this.field_26537 = class_2561.method_43473();
            }
        }
        if (class_310.method_1551().field_1687 != null) {
            if (MinigamesController.getMinigameController(class_310.method_1551().field_1687).glideActive()) {
                // Runs at RETURN on every tick, so it overrides whatever the original tick left in
                // field_22763.
                field_33809.forEach(a -> a.field_22763 = false);
            } else if (MinigamesController.getMinigameController(class_310.method_1551().field_1687).getActiveMinigame() == Minigame.FISTFIGHT){
                field_33809.forEach(a -> {
                    class_7417 component = a.method_25369().method_10851();
                    if ((Object) component instanceof class_2588 contents && "deathScreen.titleScreen".equals(contents.method_11022())) {
                        a.field_22763 = false;
                    }
                });

            }
        }
    }
}
