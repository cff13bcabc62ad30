// Stand-in for Minecraft's Items: the items of the stand-in game, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item ELYTRA = register("elytra");

    private Items() {
    }

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new Item());
    }

    public static final Item DIAMOND_SWORD = register("diamond_sword");
}
