// Stand-in for Legacy4J's PackAlbum: its resource-pack album; the mod reads only its selector's width.
package wily.legacy.client;

public class PackAlbum {
    public static class Selector {
        /** The width of the pack selector's box. */
        public static int getDefaultWidth() {
            return 161;
        }
    }
}
