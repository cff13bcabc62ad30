// Stand-in for Legacy4J's Legacy4JClient: its client start (the how-to-play sections' reload listener), its key mappings and what it does before and after each client tick.
package wily.legacy;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

import wily.legacy.client.screen.HowToPlayScreen;

public class Legacy4JClient implements ClientModInitializer {
    public static final KeyMapping keyCrafting = new KeyMapping("legacy.key.crafting", 67);
    public static final KeyMapping keyCycleHeldLeft = new KeyMapping("legacy.key.cycleHeldLeft", 90);

    @Override
    public void onInitializeClient() {
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloader(Identifier.fromNamespaceAndPath("legacy", "how_to_play"), new HowToPlayScreen.Manager());
    }

    /** Takes the crafting key's clicks; with no screen open, Legacy4J's crafting screen would open (the stand-in has none). */
    public static void preTick(Minecraft minecraft) {
        while (keyCrafting.consumeClick()) {
        }
    }

    /** After the tick; the stand-in has nothing of Legacy4J's to update. */
    public static void postTick(Minecraft minecraft) {
    }
}
