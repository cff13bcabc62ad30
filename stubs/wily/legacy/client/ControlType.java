// Stand-in for Legacy4J's ControlType: whether the player plays with keyboard and mouse or a controller.
package wily.legacy.client;

public interface ControlType {
    ControlType KBM = () -> true;

    boolean isKbm();

    /** The stand-in has no controllers: keyboard and mouse are the active type. */
    static ControlType getActiveType() {
        return KBM;
    }
}
