/*
 * Changes the vanilla death screen while a minigame runs on the client's current level. During
 * Glide, every translatable text built in the constructor becomes the literal "You Crashed". Init
 * and each tick blank the cause-of-death and score texts, and init also empties the renderables.
 * Tick respawns the player once delayTicker reaches 20 and keeps all exit buttons inactive. During
 * Fistfight, the button keyed deathScreen.titleScreen is dropped from the renderables at init and
 * kept inactive on each tick. Each hook asks MinigamesController afresh and does nothing while the
 * level is null.
 */
package dev.jab125.minimega.mod.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.controller.MinigamesController;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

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
@Mixin(value = DeathScreen.class, priority = 1001)
public abstract class NonLegacy4JDeathScreenMixin extends Screen {
    @Shadow private int delayTicker;

    @Shadow private Component deathScore;

    @Mutable
    @Shadow @Final private Component causeOfDeath;

    @Shadow @Final private List<Button> exitButtons;

    /**
     * Required only because the mixin extends Screen; the mixin class itself is never
     * instantiated, and its members are merged into DeathScreen.
     */
    protected NonLegacy4JDeathScreenMixin(Component component) {
        super(component);
    }

    /**
     * There is no ordinal, so during Glide every translatable text built in the constructor
     * becomes "You Crashed", not just the title.
     */
    @WrapOperation(method = "<init>", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/chat/Component;translatable(Ljava/lang/String;)Lnet/minecraft/network/chat/MutableComponent;"))
    private static MutableComponent crashTitle(String string, Operation<MutableComponent> original) {
        // The handler is static, so it reads the level from Minecraft.getInstance(); the null
        // check comes first so no controller is looked up without a level.
        if (Minecraft.getInstance().level != null && MinigamesController.getMinigameController(Minecraft.getInstance().level).glideActive()) {
            return Component.literal("You Crashed");
        } else {
            return original.call(string);
        }
    }

    @Inject(method = "init", at = @At("RETURN"))
    void init(CallbackInfo ci) {
        // This runs at the end of init, so the widgets that init added are cleared during Glide.
        if (minecraft.level != null && MinigamesController.getMinigameController(minecraft.level).glideActive()) {
            this.causeOfDeath = null;
            ((ScreenAccessor) this).getRenderables().clear();
            this.deathScore = Component.empty();
        } else if (minecraft.level != null && MinigamesController.getMinigameController(minecraft.level).getActiveMinigame() == Minigame.FISTFIGHT) {

            ((ScreenAccessor) this).getRenderables().removeIf(entry -> {
                // Only a Button whose message is a translatable text keyed deathScreen.titleScreen
                // is removed, while literal-text buttons and other widgets stay. The button is
                // still held in exitButtons, which is why tick can keep it inactive.
                if (entry instanceof Button button) {
                    Component text = button.getMessage();
                    if (text.getContents() instanceof TranslatableContents contents && "deathScreen.titleScreen".equals(contents.getKey())) {
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Inject(method = "tick", at = @At("RETURN"))
    void tick(CallbackInfo ci) {
        if (Minecraft.getInstance().level != null && MinigamesController.getMinigameController(Minecraft.getInstance().level).glideActive()) {
            causeOfDeath = null;
            // Fires only on the tick where delayTicker equals 20.
            if (delayTicker == 20) {
                minecraft.player.respawn();
            }
            deathScore = Component.empty();
        }
        // Glide is checked first, so the Fistfight branch runs only when Glide is not active.
        if (Minecraft.getInstance().level != null) {
            if (MinigamesController.getMinigameController(Minecraft.getInstance().level).glideActive()) {
                // Buttons are disabled again on every tick, so a button enabled elsewhere is
                // switched off by the next tick.
                for (Button exitButton : exitButtons) {
                    exitButton.active = false;
                }
            } else if (MinigamesController.getMinigameController(Minecraft.getInstance().level).getActiveMinigame() == Minigame.FISTFIGHT) {
                for (Button exitButton : exitButtons) {
                    if (exitButton.getMessage().getContents() instanceof TranslatableContents contents && "deathScreen.titleScreen".equals(contents.getKey())) {
                        // Only the title-screen button is switched off, and the other exit buttons
                        // keep their current state.
                        exitButton.active = false;
                    }
                }
            }
        }
    }
}
