// Stand-in for Minecraft's EntityType: a kind of entity by id.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;

public record EntityType<T extends Entity>(Identifier id) {
    public static final EntityType<?> ARMOR_STAND = new EntityType<>(Identifier.withDefaultNamespace("armor_stand"));
}
