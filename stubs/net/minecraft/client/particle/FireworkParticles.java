// Stand-in for Minecraft's FireworkParticles: the particles of a firework burst.
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.component.FireworkExplosion;

public class FireworkParticles {
    /** Starts the bursts of its explosions where it is. */
    public static class Starter extends Particle {
        private final ParticleEngine engine;
        private final List<FireworkExplosion> explosions;

        public Starter(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, ParticleEngine engine, List<FireworkExplosion> explosions) {
            super(level, x, y, z, xd, yd, zd);
            this.engine = engine;
            this.explosions = explosions;
        }

        public List<FireworkExplosion> getExplosions() {
            return explosions;
        }
    }

    /** One spark of a burst, which may leave a trail and twinkle. */
    static class SparkParticle extends SingleQuadParticle {
        private boolean trail;
        private boolean twinkle;

        SparkParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            super(level, x, y, z, xd, yd, zd);
        }

        public void setTrail(boolean trail) {
            this.trail = trail;
        }

        public void setTwinkle(boolean twinkle) {
            this.twinkle = twinkle;
        }
    }
}
