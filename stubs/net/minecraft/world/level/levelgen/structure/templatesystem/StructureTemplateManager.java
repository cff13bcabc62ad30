// Stand-in for Minecraft's StructureTemplateManager: the structure templates a server knows.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public final class StructureTemplateManager {
}
