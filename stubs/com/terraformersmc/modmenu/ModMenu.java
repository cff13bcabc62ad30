// Stand-in for Mod Menu's client entrypoint: asks each mod's "modmenu" entrypoint for its config screen factory.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.gui.screens.Screen;

public class ModMenu implements ClientModInitializer {
    /** Each mod with a "modmenu" entrypoint, and the factory it gave (null: no config screen). */
    public static final Map<String, ConfigScreenFactory<?>> configScreenFactories = new HashMap<>();

    @Override
    public void onInitializeClient() {
        for (EntrypointContainer<ModMenuApi> entrypoint : FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi.class)) {
            configScreenFactories.put(entrypoint.getProvider().getMetadata().getId(), entrypoint.getEntrypoint().getModConfigScreenFactory());
        }
    }

    /** The mod's config screen over the menu, or null when the mod has none. */
    public static Screen getConfigScreen(String modid, Screen menuScreen) {
        ConfigScreenFactory<?> factory = configScreenFactories.get(modid);
        return factory == null ? null : factory.create(menuScreen);
    }
}
