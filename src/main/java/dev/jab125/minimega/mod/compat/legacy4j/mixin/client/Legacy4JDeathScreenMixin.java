/*
 * Changes the death screen while the minigame controller for the client level reports glide
 * active, or reports fistfight as the active minigame. During glide, the death title becomes "You
 * Crashed" and init is cut short with nothing added. Each tick then clears the cause and score,
 * respawns when delayTicker is 20, and disables the exit buttons. During fistfight, the
 * title-screen button is removed from renderables after init and kept inactive on each tick. Every
 * hook checks that the level is not null before it looks up the controller.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.mixin.client.ScreenAccessor;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DeathScreen.class, priority = 999)
public abstract class Legacy4JDeathScreenMixin extends Screen {
    @Shadow private int delayTicker;

    @Shadow private Component deathScore;

    @Shadow @Mutable @Final private Component causeOfDeath;

    @Shadow @Final private List<Button> exitButtons;

    protected Legacy4JDeathScreenMixin(Component component) {
        super(component);
    }

    /**
     * Applies to each Component.translatable(String) call in the constructor. The method is
     * static, so it reads the level from Minecraft.getInstance() rather than from the screen.
     */
    @WrapOperation(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/chat/Component;translatable(Ljava/lang/String;)Lnet/minecraft/network/chat/MutableComponent;"))
    private static MutableComponent youCrashedInGlide(String string, Operation<MutableComponent> original) {
        // level is checked for null before it is passed to getMinigameController.
        if (Minecraft.getInstance().level != null) {
            if (MinigamesController.getMinigameController(Minecraft.getInstance().level).glideActive()) return Component.literal("You Crashed");
        }
        return original.call(string);
    }

    /**
     * During glide the original init is cancelled after its lists are cleared and delayTicker is
     * reset, so it adds nothing.
     */
    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    void init(CallbackInfo ci) {
        if (minecraft.level != null) {
            if (MinigamesController.getMinigameController(minecraft.level).glideActive()) {
                // @Mutable lets this assignment go through even though the field is declared
                // final.
                causeOfDeath = null;
                ((ScreenAccessor) this).getRenderables().clear();
                this.deathScore = Component.empty();
                delayTicker = 0;
                exitButtons.clear();
                // Cancelling skips the original init body, so no buttons are built while gliding.
                ci.cancel();
            }
        }
    }

    @Inject(method = "init", at = @At("RETURN"))
    void initReturn(CallbackInfo ci) {
        if (minecraft.level != null) {
            // Runs at RETURN so the original init has already added the buttons that are filtered
            // out here.
            if (MinigamesController.getMinigameController(minecraft.level).getActiveMinigame() == Minigame.FISTFIGHT){
                // Hide the "title screen" button during fistfight
                ((ScreenAccessor) this).getRenderables().removeIf(element -> {
                    if ((Object) element instanceof Button button) {
                        ComponentContents component = button.getMessage().getContents();
                        // Matches on the translation key rather than the displayed text, so the
                        // match does not depend on the language.
                        return (Object) component instanceof TranslatableContents contents && "deathScreen.titleScreen".equals(contents.getKey());
                    }
                    return false;
                });
            }
        }
    }

    @Inject(method = "tick", at = @At("RETURN"))
    void tick(CallbackInfo ci) {
        if (Minecraft.getInstance().level != null) {
            if (MinigamesController.getMinigameController(Minecraft.getInstance().level).glideActive()) {
                // Cleared on every tick, which also undoes anything the original tick set.
                causeOfDeath = null;
                // Exact match, so respawn runs only on a tick where delayTicker is exactly 20.
                if (delayTicker == 20) {
                    // Requests the respawn through the client player.
                    minecraft.player.respawn();
                }
                this.deathScore = Component.empty();
            }
        }
        if (Minecraft.getInstance().level != null) {
            if (MinigamesController.getMinigameController(Minecraft.getInstance().level).glideActive()) {
                // Runs at RETURN on every tick, so it overrides whatever the original tick left in
                // active.
                exitButtons.forEach(a -> a.active = false);
            } else if (MinigamesController.getMinigameController(Minecraft.getInstance().level).getActiveMinigame() == Minigame.FISTFIGHT){
                // Only the title-screen button is disabled; other exit buttons keep the state the
                // original tick gave them. initReturn removes this button from renderables only,
                // so it is still in exitButtons and is reached here.
                exitButtons.forEach(a -> {
                    ComponentContents component = a.getMessage().getContents();
                    if ((Object) component instanceof TranslatableContents contents && "deathScreen.titleScreen".equals(contents.getKey())) {
                        a.active = false;
                    }
                });

            }
        }
    }
}
