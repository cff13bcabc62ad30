// Stand-in for Minecraft's Enchantment: an enchantment, known by its id in the enchantment registry.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
