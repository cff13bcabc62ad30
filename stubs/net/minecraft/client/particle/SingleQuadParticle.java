// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one quad, with its colour's alpha.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float alpha = 1.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
