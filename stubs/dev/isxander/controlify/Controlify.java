// Stand-in for Controlify's client entrypoint and ControlifyApi: calls the mods' "controlify" entrypoints, and each tick hands the current controller's input to the open screen's processor or, in game, to the input handler and the button guide.
package dev.isxander.controlify;

import dev.isxander.controlify.api.ControlifyApi;
import dev.isxander.controlify.api.entrypoint.ControlifyEntrypoint;
import dev.isxander.controlify.api.entrypoint.InitContext;
import dev.isxander.controlify.api.entrypoint.PreInitContext;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.gui.guide.GuideDomains;
import dev.isxander.controlify.gui.guide.InGameButtonGuide;
import dev.isxander.controlify.ingame.InGameInputHandler;
import dev.isxander.controlify.platform.client.PlatformClientUtil;
import dev.isxander.controlify.screenop.ScreenProcessor;
import dev.isxander.controlify.screenop.ScreenProcessorFactory;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Controlify implements ClientModInitializer, ControlifyApi {
    private static final Logger LOGGER = LoggerFactory.getLogger("Controlify");
    private static Controlify instance;
    private List<ControlifyEntrypoint> entrypoints = List.of();
    private ControllerEntity controller;
    private InGameInputHandler inGameInputHandler;
    private InGameButtonGuide inGameButtonGuide;
    private ScreenProcessor<?> screenProcessor;

    public static Controlify instance() {
        return instance;
    }

    @Override
    public void onInitializeClient() {
        instance = this;
        List<EntrypointContainer<ControlifyEntrypoint>> containers = FabricLoader.getInstance().getEntrypointContainers("controlify", ControlifyEntrypoint.class);
        entrypoints = containers.stream().map(EntrypointContainer::getEntrypoint).toList();
        LOGGER.info("Controlify: calling the controlify entrypoints of {}", containers.stream().map(container -> container.getProvider().getMetadata().getId()).toList());
        entrypoints.forEach(entrypoint -> entrypoint.onControlifyPreInit(new PreInitContext() {
        }));
        GuideDomains.IN_GAME.freeze();
        PlatformClientUtil.registerAssetReloadListener(GuideDomains.IN_GAME);
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            screenProcessor = ScreenProcessorFactory.create(screen);
            screenProcessor.onWidgetRebuild();
        });
        ClientTickEvents.END_CLIENT_TICK.register(this::tick);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("controlify", "button_guide"), (graphics, deltaTracker) -> {
            if (inGameButtonGuide != null) inGameButtonGuide.renderHud(graphics, deltaTracker.getGameTimeDeltaPartialTick(false));
        });
        entrypoints.forEach(entrypoint -> entrypoint.onControlifyInit(new InitContext() {
        }));
    }

    /** What controller discovery does: the controller becomes the one in use, and the game is played with it. */
    public void setCurrentController(ControllerEntity controller) {
        this.controller = controller;
        Minecraft minecraft = Minecraft.getInstance();
        inGameInputHandler = new InGameInputHandler(controller, minecraft);
        inGameButtonGuide = new InGameButtonGuide(controller, minecraft);
        entrypoints.forEach(entrypoint -> entrypoint.onControllersDiscovered(this));
    }

    @Override
    public InputMode currentInputMode() {
        // Here the mode is controller whenever a controller has been set; Controlify itself
        // switches back to keyboard and mouse when those are used.
        return controller == null ? InputMode.KEYBOARD_MOUSE : InputMode.CONTROLLER;
    }

    private void tick(Minecraft minecraft) {
        if (controller == null) return;
        controller.updateInput();
        if (minecraft.screen != null) {
            if (screenProcessor != null && screenProcessor.screen == minecraft.screen) screenProcessor.onControllerUpdate(controller);
        } else if (minecraft.player != null) {
            inGameInputHandler.inputTick();
            inGameButtonGuide.tick();
        }
    }
}
