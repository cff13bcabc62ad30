/*
 * Controlify pre-init hook that attaches controller processors to the mod's join and minigame
 * screens, then sets up the two custom guide domains. The lobby domain gets a ready fact, and then
 * both domains are frozen and registered as asset reload listeners; init and controller discovery
 * need no work.
 */
package dev.jab125.minimega.mod.compat.controlify;

import dev.isxander.controlify.api.ControlifyApi;
import dev.isxander.controlify.api.entrypoint.ControlifyEntrypoint;
import dev.isxander.controlify.api.entrypoint.InitContext;
import dev.isxander.controlify.api.entrypoint.PreInitContext;
import dev.isxander.controlify.api.guide.Fact;
import dev.isxander.controlify.platform.client.PlatformClientUtil;
import dev.isxander.controlify.screenop.ScreenProcessorProvider;
import dev.jab125.minimega.mod.Minimega;
import dev.jab125.minimega.mod.client.screen.join.FistfightScreen;
import dev.jab125.minimega.mod.client.screen.join.GlideScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.MinigamesLandingScreen;
import dev.jab125.minimega.mod.client.gui.screen.minigame.SelectMapsScreen;
import dev.jab125.minimega.mod.client.screen.join.SelectMinigameScreen;
import dev.jab125.minimega.mod.compat.controlify.screen.CancelButtonScreenProcessor;
import dev.jab125.minimega.mod.compat.controlify.screen.FistfightScreenProcessor;
import dev.jab125.minimega.mod.compat.controlify.screen.GlideScreenProcessor;
import dev.jab125.minimega.mod.client.extension.MinecraftExtension;

public class MinimegaControlifyEntrypoint implements ControlifyEntrypoint {
    @Override
    public void onControlifyPreInit(PreInitContext api) {
        ScreenProcessorProvider.registerProvider(GlideScreen.class, GlideScreenProcessor::new);
        ScreenProcessorProvider.registerProvider(FistfightScreen.class, FistfightScreenProcessor::new);
        // One generic processor serves these three screens, because each only needs its back or
        // cancel button tied to the back binding.
        ScreenProcessorProvider.registerProvider(SelectMapsScreen.class, CancelButtonScreenProcessor::new);
        ScreenProcessorProvider.registerProvider(SelectMinigameScreen.class, CancelButtonScreenProcessor::new);
        ScreenProcessorProvider.registerProvider(MinigamesLandingScreen.class, CancelButtonScreenProcessor::new);
        // The fact casts its context to InGameLobbyCtx and the client to MinecraftExtension, so it
        // works only when evaluated in the lobby domain.
        MinimegaDomains.IN_GAME_LOBBY.registerFact(Fact.of(Minimega.id("ready"), (centre) -> ((MinecraftExtension)((InGameLobbyCtx) centre).inGameCtx().client()).mm$isReady()));
        // Freezing follows the fact registration, and the glide domain is frozen with no facts
        // added here.
        MinimegaDomains.freeze();
        PlatformClientUtil.registerAssetReloadListener(MinimegaDomains.IN_GAME_GLIDE);
        PlatformClientUtil.registerAssetReloadListener(MinimegaDomains.IN_GAME_LOBBY);
    }

    /**
     * All setup happens in pre-init.
     */
    @Override
    public void onControlifyInit(InitContext init) {
    }

    @Override
    public void onControllersDiscovered(ControlifyApi controlifyApi) {
    }
}
