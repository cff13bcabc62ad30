// Stand-in for Legacy4J's CommonColor: colours of its screens by use.
package wily.legacy.client;

public class CommonColor {
    public static final CommonColor GRAY_TEXT = new CommonColor(0xFF383838);
    private final int color;

    private CommonColor(int color) {
        this.color = color;
    }

    public int get() {
        return color;
    }
}
