// Stand-in for Minecraft's DamageSources: a level's shared damage sources, one object for each kind.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource flyIntoWall = new DamageSource("flyIntoWall");

    public DamageSource flyIntoWall() {
        return flyIntoWall;
    }
}
