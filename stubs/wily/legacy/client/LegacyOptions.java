// Stand-in for Legacy4J's LegacyOptions: the interface mode (HD or SD) it lays its screens out for, and its options the mod reads.
package wily.legacy.client;

import wily.factoryapi.base.config.FactoryConfig;

public class LegacyOptions {
    public static UIMode uiMode = UIMode.HD;
    /** Whether the leaderboards are Legacy4J's screens. */
    public static final FactoryConfig<Boolean> legacyLeaderboards = new FactoryConfig<>(true);
    /** Whether option screens show a box describing the focused option. */
    public static final FactoryConfig<Boolean> tooltipBoxes = new FactoryConfig<>(true);
    /** The size of the HUD, from 1 up. */
    public static final FactoryConfig<Integer> hudSize = new FactoryConfig<>(1);
    /** How opaque the HUD is drawn, from 0 to 1. */
    public static final FactoryConfig<Float> hudOpacity = new FactoryConfig<>(1.0F);

    public static UIMode getUIMode() {
        return uiMode;
    }

    public enum UIMode {
        HD, SD;

        public boolean isSD() {
            return this == SD;
        }
    }
}
