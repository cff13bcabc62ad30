/*
 * Adds client-side minigame behaviour through three hooks that share one controller lookup.
 * getSituationalMusic picks the GLIDE music. setLevel keeps a MapTransitionScreen open across a
 * level change. handleKeybinds gives the key mapping field_1690.field_1822 a different job in
 * GLIDE and in LOBBY. The unique ready flag is toggled by that key in the lobby and sent to the
 * server as a C2SReadyPayload. It is cleared on a level change outside the lobby and exposed
 * through the MinecraftExtension methods at the end of the class.
 */
package dev.jab125.minimega.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.client.screen.MapTransitionScreen;
import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.extension.MinecraftExtension;
import dev.jab125.minimega.init.ModSounds;
import dev.jab125.minimega.networking.C2SReadyPayload;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.controller.MinigamesController;

import net.minecraft.class_10383;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_437;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_761;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MinecraftMixin implements MinecraftExtension {

    @Shadow public @Nullable class_746 field_1724;
    @Shadow public @Nullable class_638 field_1687;
    /**
     * Lobby ready state, local to this client. It is flipped once per click in mm$handleKeybinds,
     * cleared by setLevel when the active minigame is not LOBBY, and set directly through
     * mm$ready.
     */
    @Unique
    private boolean ready;

    @Shadow public abstract @Nullable class_1297 method_1560();

    @Shadow @Final public class_315 field_1690;
    @Shadow @Final public class_757 field_1773;
    @Shadow @Final public class_761 field_1769;

    /**
     * Camera type saved while the key is held in GLIDE. Null means no override is active. Both
     * branches of mm$handleKeybinds check it, so the swap and the restore each run once per press
     * rather than every tick.
     */
    @Unique private class_5498 prev;

    /**
     * Injected just after the player's level() call (shifted by 2 so the level local can be
     * captured). With no GLIDE controller the method returns without touching cir, and vanilla
     * music selection continues.
     */
    @Inject(method = "getSituationalMusic", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;level()Lnet/minecraft/world/level/Level;", shift = At.Shift.BY, by = 2), cancellable = true)
    void mm$getSituationalMusic(CallbackInfoReturnable<class_10383> cir, @Local(ordinal = 0) class_1937 level) {
        var minigameController = MinigamesController.getMinigameController(level);
        var controller = minigameController.getController(Minigame.GLIDE);
        if (controller == null) return;
        // Themes 2, 9 and 12 share one three-way rule. While playing, the theme track is used.
        // Once this player has finished the map, the same track is used with a 0.0F second
        // argument. Otherwise SWEET_SILENCE is used with 0.0F. Any other theme leaves the vanilla
        // result.
        if (controller.getTheme() == 2) {
            if (controller.isPlaying()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_THEME_2_MUSIC));
            else if (((EntityExtension) field_1724).mm$finishedMap()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_THEME_2_MUSIC, 0.0F));
            else cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 9) {
            if (controller.isPlaying()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_SHRUNK_MUSIC));
            else if (((EntityExtension) field_1724).mm$finishedMap()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_SHRUNK_MUSIC, 0.0F));
            else cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 12) {
            if (controller.isPlaying()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_CANYON_MUSIC));
            else if (((EntityExtension) field_1724).mm$finishedMap()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_CANYON_MUSIC, 0.0F));
            else cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
        }
    }

    /**
     * Replaces the updateScreenAndTick call inside setLevel, using the controller for the current
     * field_1687.
     */
    @WrapOperation(method = "setLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;updateScreenAndTick(Lnet/minecraft/client/gui/screens/Screen;)V"))
    private void setLevel(class_310 instance, class_437 screen, Operation<Void> original) {
        var minigameController = MinigamesController.getMinigameController(field_1687);
        // Any level change while the minigame is not LOBBY drops the ready flag, so readiness
        // never carries into a running game.
        if (minigameController.getActiveMinigame() != Minigame.LOBBY) mm$resetReady();
        // While a minigame is active and MapTransitionScreen is showing, the call is skipped. The
        // passed screen is then never applied, and the transition screen stays up through the
        // level change.
        if (minigameController.isActive() && instance.field_1755 instanceof MapTransitionScreen) {
            return;
        }
        original.call(instance, screen);
    }

    /**
     * Wraps every consumeClick call in handleKeybinds. Only field_1822 of field_1690 is
     * intercepted; all other keys fall through to the original call.
     */
    @WrapOperation(method = "handleKeybinds", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;consumeClick()Z"))
    private boolean mm$handleKeybinds(class_304 instance, Operation<Boolean> original) {
        if (instance == field_1690.field_1822) {
            Minigame<?> activeMinigame = MinigamesController.getMinigameController(field_1687).getActiveMinigame();
            if (field_1687 != null) {
                if (activeMinigame == Minigame.GLIDE) {
                    // Press edge. The current type is stored in prev and field_26666 is forced.
                    // method_3167 is called only when method_31034 differs between the old and new
                    // type, receiving method_1560() if the new type returns true and null
                    // otherwise.
                    if (instance.method_1434() && prev == null) {
                        class_5498 oldType = field_1690.method_31044();
                        prev = oldType;
                        field_1690.method_31043(class_5498.field_26666);
                        if (oldType.method_31034() != field_1690.method_31044().method_31034()) {
                            field_1773.method_3167(field_1690.method_31044().method_31034() ? method_1560() : null);
                        }
                        field_1769.method_3292();
                    } else if (!instance.method_1434() && prev != null) {
                        class_5498 oldType = field_1690.method_31044();
                        class_5498 newType = prev;
                        prev = null;
                        field_1690.method_31043(newType);
                        if (oldType.method_31034() != field_1690.method_31044().method_31034()) {
                            field_1773.method_3167(field_1690.method_31044().method_31034() ? method_1560() : null);
                        }
                    }
                    // In GLIDE the key never reports a click, so the vanilla action bound to it
                    // never runs.
                    return false;
                } else if (activeMinigame == Minigame.LOBBY) {
                    // Only when a mod with id "legacy" is loaded. Each queued click flips ready
                    // and sends the new value, so two clicks in one tick send true and then false,
                    // ending unready.
                    if (ModLoader.getInstance().isModLoaded("legacy")) {
                        while (instance.method_1436()) {
                            ready = !ready;
                            field_1724.field_3944.method_52787(ClientNetworking.getInstance().play(new C2SReadyPayload(ready)));
                        }
                    }
                }
            }
        }
        // Reached for other keys, a null level, other minigames and after the lobby branch.
        return original.call(instance);
    }

    @Override
    public boolean mm$isReady() {
        return ready;
    }

    @Override
    public void mm$resetReady() {
        ready = false;
    }

    @Override
    public void mm$ready(boolean bool) {
        this.ready = bool;
    }
}
