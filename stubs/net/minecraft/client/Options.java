// Stand-in for Minecraft's Options: the key mappings and settings the mod reads.
package net.minecraft.client;

public class Options {
    /**
     * Fixed defaults; the game loads these from its options file.
     */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69);
    public final KeyMapping keyDrop = new KeyMapping("key.drop", 81);
    public final KeyMapping keySwapOffhand = new KeyMapping("key.swapOffhand", 70);
    public boolean skipMultiplayerWarning;
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private CloudStatus cloudStatus = CloudStatus.FANCY;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public CloudStatus getCloudsType() {
        return cloudStatus;
    }
}
