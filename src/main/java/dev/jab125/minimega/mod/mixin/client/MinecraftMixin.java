/*
 * Client-side minigame glue on the Minecraft instance. It chooses music by minigame and stage,
 * keeps a map-transition screen up across level changes, clears the lobby ready flag and vote on
 * level changes outside the lobby, and rebinds the inventory and drop keys. In Glide, holding the
 * inventory key shows the front camera. In the lobby, with the legacy mod loaded, the inventory
 * key toggles ready and the drop key opens map voting. The ready flag, vote reference and saved
 * camera type are read by other code through the MinecraftExtension accessors.
 */
package dev.jab125.minimega.mod.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;
import dev.jab125.minimega.mod.abstractions.networking.ClientNetworking;
import dev.jab125.minimega.mod.client.ControlifyMethods;
import dev.jab125.minimega.mod.client.MinimegaClient;
import dev.jab125.minimega.mod.client.VoteRef;
import dev.jab125.minimega.mod.client.gui.screen.MapTransitionScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.extension.EntityExtension;
import dev.jab125.minimega.mod.client.extension.MinecraftExtension;
import dev.jab125.minimega.mod.init.ModSounds;
import dev.jab125.minimega.mod.networking.payload.C2SReadyPayload;
import dev.jab125.minimega.mod.util.Minigame;
import dev.jab125.minimega.mod.util.minigamedata.MinigameData;
import dev.jab125.minimega.mod.util.Ref;
import dev.jab125.minimega.mod.util.controller.MinigamesController;
import dev.jab125.minimega.mod.util.controller.fistfight.FistfightMinigameController;
import dev.jab125.minimega.mod.util.controller.glide.GlideMinigameController;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.sounds.MusicInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin implements MinecraftExtension {
    @Shadow @Nullable public LocalPlayer player;

    @Shadow @Nullable public ClientLevel level;

    @Nullable @Shadow
    public abstract Entity getCameraEntity();

    @Shadow @Final public Options options;

    @Shadow @Final public GameRenderer gameRenderer;

    @Shadow @Final public LevelRenderer levelRenderer;

    /**
     * The camera type saved while the Glide look-back key is held. It is null when the key is not
     * held, which is how the key handler tells a fresh press from a release.
     */
    @Unique private CameraType prev;

    /**
     * Picks the music of the active minigame; silence is played while a glide player has neither started nor finished the map.
     */
    @Inject(method = "getSituationalMusic", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;level()Lnet/minecraft/world/level/Level;", shift = At.Shift.BY, by = 2), cancellable = true)
    void mm$getSituationalMusic(CallbackInfoReturnable<MusicInfo> cir, @Local(ordinal = 0) Level level) {
        // The level is the local captured just after the player's level() call, so the music
        // follows the level the player is in.
        MinigamesController minigameController = MinigamesController.getMinigameController(level);

        // There is no return after this block, so a Glide controller in the same level overrides
        // the Fistfight choice. A 0.0F second argument keeps a track selected at zero volume
        // instead of playing it out loud.
        if (minigameController.getController(Minigame.FISTFIGHT) instanceof FistfightMinigameController controller) {
            if (controller.getStage() == 1) {
                cir.setReturnValue(new MusicInfo(ModSounds.FISTFIGHT_MUSIC));
            } else if (controller.getStage() == 2) {
                cir.setReturnValue(new MusicInfo(ModSounds.FISTFIGHT_MUSIC, 0.0F));
            } else {
                cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
            }
        }

        GlideMinigameController controller = minigameController.getController(Minigame.GLIDE);
        // Without a Glide controller, the result is the Fistfight choice if one was set, otherwise
        // vanilla's.
        if (controller == null) return;

        // Every theme branch follows one pattern: while playing, the theme's track at full volume;
        // after this player finishes, the same track at 0.0F; otherwise silence. For example,
        // theme 6 while playing gives GLIDE_VANILLA_MUSIC. A theme number not listed here leaves
        // the result as it was.
        if (controller.getTheme() == 2 || controller.getTheme() == 3) {
            if (controller.isPlaying()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_THEME_2_MUSIC));
            else if (((EntityExtension) player).mm$finishedMap()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_THEME_2_MUSIC, 0.0F));
            else cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 9) {
            if (controller.isPlaying()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_SHRUNK_MUSIC));
            else if (((EntityExtension) player).mm$finishedMap()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_SHRUNK_MUSIC, 0.0F));
            else cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 12) {
            if (controller.isPlaying()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_CANYON_MUSIC));
            else if (((EntityExtension) player).mm$finishedMap()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_CANYON_MUSIC, 0.0F));
            else cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 7) {
            if (controller.isPlaying()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_DRAGON_MUSIC));
            else if (((EntityExtension) player).mm$finishedMap()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_DRAGON_MUSIC, 0.0F));
            else cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 4 || controller.getTheme() == 6 || controller.getTheme() == 10) {
            if (controller.isPlaying()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_VANILLA_MUSIC));
            else if (((EntityExtension) player).mm$finishedMap()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_VANILLA_MUSIC, 0.0F));
            else cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 13) {
            if (controller.isPlaying()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_EXCALIBUR_MUSIC));
            else if (((EntityExtension) player).mm$finishedMap()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_EXCALIBUR_MUSIC, 0.0F));
            else cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 14) {
            if (controller.isPlaying()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_ICARUS_MUSIC));
            else if (((EntityExtension) player).mm$finishedMap()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_ICARUS_MUSIC, 0.0F));
            else cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 15) {
            if (controller.isPlaying()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_CELTS_MUSIC));
            else if (((EntityExtension) player).mm$finishedMap()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_CELTS_MUSIC, 0.0F));
            else cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
        } else if (controller.getTheme() == 11) {
            if (controller.isPlaying()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_BODY_MUSIC));
             else if (((EntityExtension) player).mm$finishedMap()) cir.setReturnValue(new MusicInfo(ModSounds.GLIDE_BODY_MUSIC, 0.0F));
            else cir.setReturnValue(new MusicInfo(ModSounds.SWEET_SILENCE, 0.0F));
        }
    }

    @WrapOperation(method = "setLevel", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Minecraft;updateScreenAndTick(Lnet/minecraft/client/gui/screens/Screen;)V"))
    private void setLevel(Minecraft instance, Screen screen, Operation<Void> original) {
        MinigamesController minigameController = MinigamesController.getMinigameController(level);
        // Outside the lobby, a level change drops the ready flag and replaces the vote. Vote
        // references taken earlier then fail mm$isValid.
        if (minigameController.getActiveMinigame() != Minigame.LOBBY) {
            mm$resetReady();
            mm$resetVote();
        }
        // Keeps an open MapTransitionScreen in place during an active minigame by not running the
        // screen update; it leaves once the new level's tracker reports the level ready.
        if (minigameController.isActive() && instance.screen instanceof MapTransitionScreen transition) {
            // Only a LevelLoadingScreen hands over its tracker. The kept transition screen polls
            // isLevelReady through this method reference, and any other replacement screen is
            // discarded without touching ready.
            if (screen instanceof LevelLoadingScreen loading) transition.ready = ((LevelLoadingScreenAccessor) loading).getLoadTracker()::isLevelReady;
            // Returning without calling the original skips vanilla's screen swap, so the
            // transition screen stays open.
            return;
        }
        original.call(instance, screen);
    }

    /**
     * The lobby ready state. It is flipped by each inventory press when the legacy mod is loaded,
     * and every flip is sent to the server.
     */
    @Unique private boolean ready;
    /**
     * Compared by identity in mm$isValid, so replacing this object is what invalidates votes held
     * by screens opened earlier.
     */
    @Unique private Ref<Identifier> vote = new VoteRef((Minecraft) (Object) this);

    public CameraType mm$prev() {
        return prev;
    }

    public void mm$prev(CameraType type) {
        this.prev = type;
    }

    /**
     * Wraps every consumeClick in handleKeybinds. Returning false makes vanilla see no click for
     * that key this time.
     */
    @WrapOperation(method = "handleKeybinds", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/KeyMapping;consumeClick()Z"))
    private boolean mm$handleKeybinds(KeyMapping instance, Operation<Boolean> original) {
        if (instance == options.keyInventory) {
            Minigame<?> activeMinigame = MinigamesController.getMinigameController(level).getActiveMinigame();
            // With Controlify handling input in Glide, one queued click is consumed and ignored,
            // and the key does nothing else here.
            if (activeMinigame == Minigame.GLIDE && ControlifyMethods.isControlifyHandled.getAsBoolean()) {
                instance.consumeClick();
                return false;
            }
            // Without a level, the key behaves as in vanilla.
            if (level == null) return original.call(instance);
            // The look-back camera depends on whether the key is held (isDown), not on queued
            // clicks, so it follows the key every tick it is polled.
            if (activeMinigame == Minigame.GLIDE) {
                // Holding the key switches to the front-facing camera, releasing it restores the previous one
                if (instance.isDown() && prev == null) {
                    CameraType cameraType = options.getCameraType();
                    prev = cameraType;
                    options.setCameraType(CameraType.THIRD_PERSON_FRONT);
                    // gameRenderer.checkEntityPostEffect is called only when isFirstPerson differs between the
                    // old and new camera type.
                    if (cameraType.isFirstPerson() != options.getCameraType().isFirstPerson()) {
                        gameRenderer.checkEntityPostEffect(options.getCameraType().isFirstPerson() ? getCameraEntity() : null);
                    }
                    // Marks the level renderer for an update after the camera type changes.
                    levelRenderer.needsUpdate();
                } else if (!instance.isDown() && prev != null) {
                    CameraType cameraType = options.getCameraType();
                    CameraType prev1 = prev;
                    prev = null;
                    options.setCameraType(prev1);
                    if (cameraType.isFirstPerson() != options.getCameraType().isFirstPerson()) {
                        gameRenderer.checkEntityPostEffect(options.getCameraType().isFirstPerson() ? getCameraEntity() : null);
                    }
                    levelRenderer.needsUpdate();
                }
                // Every inventory check in Glide reports no click, so the inventory screen never
                // opens while Glide is active.
                return false;
            } else if (activeMinigame == Minigame.LOBBY) {
                if (!ModLoader.getInstance().isModLoaded("legacy")) return original.call(instance);
                // Each queued press flips ready and sends the new value. For example, two presses
                // in one tick end back at the starting value after two payloads. Draining the
                // clicks here means the fall-through call at the end finds none, so the inventory
                // does not open.
                while (instance.consumeClick()) {
                    ready = !ready;
                    player.connection.send(ClientNetworking.getInstance().play(new C2SReadyPayload(ready)));
                }
            }
        } else if (instance == options.keyDrop) {
            Minigame<?> activeMinigame = MinigamesController.getMinigameController(level).getActiveMinigame();
            if (level == null) return original.call(instance);
            if (activeMinigame == Minigame.LOBBY) {
                if (!ModLoader.getInstance().isModLoaded("legacy")) return original.call(instance);
                while (instance.consumeClick()) {
                    ((Minecraft) (Object) this).execute(() -> {
                        // The voting screen is built from the lobby controller's minigame and
                        // selected maps, and it writes into the current vote reference.
                        MinigameData minigameData = MinimegaClient.getController().getController(Minigame.LOBBY).getMinigameData();
                        ((Minecraft) (Object) this).setScreen(SelectMapsScreen.createMapVotingScreen(minigameData.minigame(), null, mm$vote(), minigameData.selectedMaps()));
                    });
                }
                // In the lobby with the legacy mod loaded, the drop key never drops an item.
                return false;
            }
        }
        // Every other key, and these keys in other cases, get vanilla's click handling.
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

    public Ref<Identifier> mm$vote() {
        return vote;
    }

    /**
     * A new object, not a cleared one, so references handed out before this call stop matching in
     * mm$isValid.
     */
    public void mm$resetVote() {
        vote = new VoteRef((Minecraft) (Object) this);
    }

    public boolean mm$isValid(Ref<Identifier> ref) {
        // Outside the lobby no vote is valid. In the lobby, only the reference currently held here
        // is valid, checked by identity.
        if (MinimegaClient.getMinigame() != Minigame.LOBBY) return false;
        return vote == ref;
    }
}
