// Stand-in for Minecraft's DataComponents: the item data the mod sets.
package net.minecraft.core.component;

import net.minecraft.util.Unit;

public final class DataComponents {
    public static final DataComponentType<Unit> UNBREAKABLE = new DataComponentType<>("unbreakable");
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = new DataComponentType<>("enchantment_glint_override");

    private DataComponents() {
    }
}
