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

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 1001 is above the default of 1000.
 */
@Mixin(value = class_418.class, priority = 1001)
public abstract class NonLegacy4JDeathScreenMixin extends class_437 {
    @Shadow private int field_2451;

    @Shadow private class_2561 field_26537;

    @Mutable
    @Shadow @Final private class_2561 field_2450;

    @Shadow @Final private List<class_4185> field_33809;

    protected NonLegacy4JDeathScreenMixin(class_2561 component) {
        super(component);
    }

    /**
     * There is no ordinal, so during Glide every translatable text built in the constructor
     * becomes "You Crashed", not just the title.
     */
    @WrapOperation(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/chat/Component;translatable(Ljava/lang/String;)Lnet/minecraft/network/chat/MutableComponent;"))
    private static class_5250 crashTitle(String string, Operation<class_5250> original) {
        if (class_310.method_1551().field_1687 != null && MinigamesController.getMinigameController(class_310.method_1551().field_1687).glideActive()) {
            return class_2561.method_43470("You Crashed");
        } else {
            return original.call(string);
        }
    }

    @Inject(method = "init", at = @At("RETURN"))
    void init(CallbackInfo ci) {
        // This runs at the end of init, so the widgets that init added are cleared during Glide.
        if (field_22787.field_1687 != null && MinigamesController.getMinigameController(field_22787.field_1687).glideActive()) {
            this.field_2450 = null;
            ((ScreenAccessor) this).getRenderables().clear();
            this.field_26537 = class_2561.method_43473();
        } else if (field_22787.field_1687 != null && MinigamesController.getMinigameController(field_22787.field_1687).getActiveMinigame() == Minigame.FISTFIGHT) {

            ((ScreenAccessor) this).getRenderables().removeIf(entry -> {
                if (entry instanceof class_4185 button) {
                    class_2561 text = button.method_25369();
                    if (text.method_10851() instanceof class_2588 contents && "deathScreen.titleScreen".equals(contents.method_11022())) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Inject(method = "tick", at = @At("RETURN"))
    void tick(CallbackInfo ci) {
        if (class_310.method_1551().field_1687 != null && MinigamesController.getMinigameController(class_310.method_1551().field_1687).glideActive()) {
            field_2450 = null;
            // Fires only on the tick where field_2451 equals 20.
            if (field_2451 == 20) {
                field_22787.field_1724.method_7331();
            }
            field_26537 = class_2561.method_43473();
        }
        if (class_310.method_1551().field_1687 != null) {
            if (MinigamesController.getMinigameController(class_310.method_1551().field_1687).glideActive()) {
                // Buttons are disabled again on every tick, so a button enabled elsewhere is
                // switched off by the next tick.
                for (class_4185 exitButton : field_33809) {
                    exitButton.field_22763 = false;
                }
            } else if (MinigamesController.getMinigameController(class_310.method_1551().field_1687).getActiveMinigame() == Minigame.FISTFIGHT) {
                for (class_4185 exitButton : field_33809) {
                    if (exitButton.method_25369().method_10851() instanceof class_2588 contents && "deathScreen.titleScreen".equals(contents.method_11022())) {
                        exitButton.field_22763 = false;
                    }
                }
            }
        }
    }
}
