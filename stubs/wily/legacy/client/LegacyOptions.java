// Stand-in for Legacy4J's LegacyOptions: the interface mode (HD or SD) it lays its screens out for.
package wily.legacy.client;

public class LegacyOptions {
    public static UIMode uiMode = UIMode.HD;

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
