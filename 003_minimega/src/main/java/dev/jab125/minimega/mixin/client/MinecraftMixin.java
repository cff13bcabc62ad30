package dev.jab125.minimega.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.abstractions.modloader.ModLoader;
import dev.jab125.minimega.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.client.ControlifyMethods;
import dev.jab125.minimega.client.MinimegaClient;
import dev.jab125.minimega.client.VoteRef;
import dev.jab125.minimega.client.screen.MapTransitionScreen;
import dev.jab125.minimega.client.screen.join.SelectMapsScreen;
import dev.jab125.minimega.extension.EntityExtension;
import dev.jab125.minimega.extension.MinecraftExtension;
import dev.jab125.minimega.init.ModSounds;
import dev.jab125.minimega.networking.C2SReadyPayload;
import dev.jab125.minimega.util.Minigame;
import dev.jab125.minimega.util.MinigameData;
import dev.jab125.minimega.util.Ref;
import dev.jab125.minimega.util.controller.MinigamesController;
import dev.jab125.minimega.util.controller.fistfight.FistfightMinigameController;
import dev.jab125.minimega.util.controller.glide.GlideMinigameController;

import net.minecraft.class_10383;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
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

/**
 * Injections here run on the client's main game object and reach its player, level, options and
 * renderers through the shadowed fields below.
 */
@Mixin(class_310.class)
public abstract class MinecraftMixin implements MinecraftExtension {
    @Shadow @Nullable public class_746 field_1724;

    @Shadow @Nullable public class_638 field_1687;

    @Nullable @Shadow
    public abstract class_1297 method_1560();

    @Shadow @Final public class_315 field_1690;

    @Shadow @Final public class_757 field_1773;

    @Shadow @Final public class_761 field_1769;

    /**
     * Camera type that was active before the Glide key override, or null when no override is
     * active.
     */
    @Unique private class_5498 prev;

    /**
     * Picks the music of the active minigame; silence is played while a glide player has neither started nor finished the map.
     */
    @Inject(method = "getSituationalMusic", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;level()Lnet/minecraft/world/level/Level;", shift = At.Shift.BY, by = 2), cancellable = true)
    void mm$getSituationalMusic(CallbackInfoReturnable<class_10383> cir, @Local(ordinal = 0) class_1937 level) {
        MinigamesController minigameController = MinigamesController.getMinigameController(level);

        // The instanceof also covers a missing controller, which skips this block. Any stage other
        // than 1 or 2 falls back to SWEET_SILENCE.
        if (minigameController.getController(Minigame.FISTFIGHT) instanceof FistfightMinigameController controller) {
            if (controller.getStage() == 1) {
                cir.setReturnValue(new class_10383(ModSounds.FISTFIGHT_MUSIC));
            } else if (controller.getStage() == 2) {
                cir.setReturnValue(new class_10383(ModSounds.FISTFIGHT_MUSIC, 0.0F));
            } else {
                cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
            }
        }

        GlideMinigameController controller = minigameController.getController(Minigame.GLIDE);
        // Without a Glide controller, the fistfight choice or the vanilla music is kept.
        if (controller == null) return;

        // Themes not listed in this chain leave the return value unset, so vanilla music plays.
        // Themes 2 and 3 share a track, and so do 4, 6 and 10.
        if (controller.getTheme() == 2 || controller.getTheme() == 3) {
            // Each theme follows the same pattern: while playing, the track; after finishing, the
            // same track with 0.0F; otherwise silence.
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
        } else if (controller.getTheme() == 7) {
            if (controller.isPlaying()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_DRAGON_MUSIC));
            else if (((EntityExtension) field_1724).mm$finishedMap()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_DRAGON_MUSIC, 0.0F));
            else cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 4 || controller.getTheme() == 6 || controller.getTheme() == 10) {
            if (controller.isPlaying()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_VANILLA_MUSIC));
            else if (((EntityExtension) field_1724).mm$finishedMap()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_VANILLA_MUSIC, 0.0F));
            else cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 13) {
            if (controller.isPlaying()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_EXCALIBUR_MUSIC));
            else if (((EntityExtension) field_1724).mm$finishedMap()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_EXCALIBUR_MUSIC, 0.0F));
            else cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 14) {
            if (controller.isPlaying()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_ICARUS_MUSIC));
            else if (((EntityExtension) field_1724).mm$finishedMap()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_ICARUS_MUSIC, 0.0F));
            else cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 15) {
            if (controller.isPlaying()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_CELTS_MUSIC));
            else if (((EntityExtension) field_1724).mm$finishedMap()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_CELTS_MUSIC, 0.0F));
            else cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 11) {
            if (controller.isPlaying()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_BODY_MUSIC));
             else if (((EntityExtension) field_1724).mm$finishedMap()) cir.setReturnValue(new class_10383(ModSounds.GLIDE_BODY_MUSIC, 0.0F));
            else cir.setReturnValue(new class_10383(ModSounds.SWEET_SILENCE, 0.0F));
        }
    }

    /**
     * Replaces the screen update that runs while the level is set.
     */
    @WrapOperation(method = "setLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;updateScreenAndTick(Lnet/minecraft/client/gui/screens/Screen;)V"))
    private void setLevel(class_310 instance, class_437 screen, Operation<Void> original) {
        MinigamesController minigameController = MinigamesController.getMinigameController(field_1687);
        // Ready and vote are reset before the early return below, so leaving the lobby clears them
        // even when the screen update is skipped.
        if (minigameController.getActiveMinigame() != Minigame.LOBBY) {
            mm$resetReady();
            mm$resetVote();
        }
        // Keeps an open MapTransitionScreen in place during an active minigame by not running the
        // screen update.
        if (minigameController.isActive() && instance.field_1755 instanceof MapTransitionScreen) {
            return;
        }
        original.call(instance, screen);
    }

    @Unique private boolean ready;
    /**
     * Votes are compared by identity. mm$resetVote swaps in a new object, so refs handed out
     * earlier stop passing mm$isValid.
     */
    @Unique private Ref<class_2960> vote = new VoteRef((class_310) (Object) this);

    public class_5498 mm$prev() {
        return prev;
    }

    public void mm$prev(class_5498 type) {
        this.prev = type;
    }

    /**
     * Wraps every consumeClick call in handleKeybinds. Returning false makes the caller treat that
     * key as not clicked, so its vanilla action is skipped.
     */
    @WrapOperation(method = "handleKeybinds", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;consumeClick()Z"))
    private boolean mm$handleKeybinds(class_304 instance, Operation<Boolean> original) {
        if (instance == field_1690.field_1822) {
            Minigame<?> activeMinigame = MinigamesController.getMinigameController(field_1687).getActiveMinigame();
            // With Controlify handling Glide, one click is taken off the key and nothing is
            // reported.
            if (activeMinigame == Minigame.GLIDE && ControlifyMethods.isControlifyHandled.getAsBoolean()) {
                instance.method_1436();
                return false;
            }
            // Without a level, the key keeps its vanilla behaviour.
            if (field_1687 == null) return original.call(instance);
            if (activeMinigame == Minigame.GLIDE) {
                // Holding the key switches to the front-facing camera, releasing it restores the previous one
                if (instance.method_1434() && prev == null) {
                    // Setting prev marks the override as active, so holding the key applies the
                    // switch only once.
                    class_5498 cameraType = field_1690.method_31044();
                    prev = cameraType;
                    field_1690.method_31043(class_5498.field_26666);
                    // field_1773.method_3167 is called only when method_31034 differs between the
                    // old and new camera type.
                    if (cameraType.method_31034() != field_1690.method_31044().method_31034()) {
                        field_1773.method_3167(field_1690.method_31044().method_31034() ? method_1560() : null);
                    }
                    field_1769.method_3292();
                } else if (!instance.method_1434() && prev != null) {
                    class_5498 cameraType = field_1690.method_31044();
                    class_5498 prev1 = prev;
                    // prev is cleared before the restore so the next press can capture the camera
                    // type again.
                    prev = null;
                    field_1690.method_31043(prev1);
                    if (cameraType.method_31034() != field_1690.method_31044().method_31034()) {
                        field_1773.method_3167(field_1690.method_31044().method_31034() ? method_1560() : null);
                    }
                }
                // During Glide this key never reaches its vanilla action.
                return false;
            } else if (activeMinigame == Minigame.LOBBY) {
                // Without the "legacy" mod, the lobby keeps vanilla handling.
                if (!ModLoader.getInstance().isModLoaded("legacy")) return original.call(instance);
                // Each queued click flips ready and sends the new state, so two clicks in one tick
                // send true and then false.
                while (instance.method_1436()) {
                    ready = !ready;
                    field_1724.field_3944.method_52787(ClientNetworking.getInstance().play(new C2SReadyPayload(ready)));
                }
            }
        } else if (instance == field_1690.field_1869) {
            Minigame<?> activeMinigame = MinigamesController.getMinigameController(field_1687).getActiveMinigame();
            if (field_1687 == null) return original.call(instance);
            if (activeMinigame == Minigame.LOBBY) {
                if (!ModLoader.getInstance().isModLoaded("legacy")) return original.call(instance);
                // Each queued click schedules its own screen. The screen is built when the task
                // runs, using the vote and map data current at that time.
                while (instance.method_1436()) {
                    ((class_310) (Object) this).execute(() -> {
                        MinigameData minigameData = MinimegaClient.getController().getController(Minigame.LOBBY).getMinigameData();
                        ((class_310) (Object) this).method_1507(SelectMapsScreen.createMapVotingScreen(minigameData.minigame(), null, mm$vote(), minigameData.selectedMaps()));
                    });
                }
                return false;
            }
        }
        return original.call(instance);
    }

    public boolean mm$isReady() {
        return ready;
    }

    public void mm$resetReady() {
        this.ready = false;
    }

    public void mm$ready(boolean bool) {
        this.ready = bool;
    }

    public Ref<class_2960> mm$vote() {
        return vote;
    }

    public void mm$resetVote() {
        vote = new VoteRef((class_310) (Object) this);
    }

    /**
     * A ref is valid only in the lobby and only if it is the exact object currently held.
     */
    public boolean mm$isValid(Ref<class_2960> ref) {
        if (MinimegaClient.getMinigame() != Minigame.LOBBY) return false;
        return vote == ref;
    }
}
