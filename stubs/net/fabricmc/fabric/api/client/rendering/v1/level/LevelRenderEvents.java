// Stand-in for Fabric API's LevelRenderEvents: the stages of drawing a level, fired by the stand-in LevelRenderer.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<EndExtraction> END_EXTRACTION = Event.create(listeners -> context -> listeners.forEach(l -> l.endExtraction(context)));
    public static final Event<CollectSubmits> COLLECT_SUBMITS = Event.create(listeners -> context -> listeners.forEach(l -> l.collectSubmits(context)));
    public static final Event<BeforeGizmos> BEFORE_GIZMOS = Event.create(listeners -> context -> listeners.forEach(l -> l.beforeGizmos(context)));

    private LevelRenderEvents() {
    }

    @FunctionalInterface
    public interface EndExtraction {
        void endExtraction(LevelExtractionContext context);
    }

    @FunctionalInterface
    public interface CollectSubmits {
        void collectSubmits(LevelRenderContext context);
    }

    @FunctionalInterface
    public interface BeforeGizmos {
        void beforeGizmos(LevelRenderContext context);
    }
}
