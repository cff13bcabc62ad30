// Stand-in for Minecraft's SpecialBlockModelRenderer: draws blocks with special models; the stand-in draws nothing.
package net.minecraft.client.renderer.special;

public class SpecialBlockModelRenderer {
}
