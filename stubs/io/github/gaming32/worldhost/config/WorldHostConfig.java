// Stand-in for World Host's settings: whether a world is shared as soon as it is loaded.
package io.github.gaming32.worldhost.config;

public class WorldHostConfig {
    private boolean shareWorldOnLoad;

    public boolean isShareWorldOnLoad() {
        return shareWorldOnLoad;
    }

    public void setShareWorldOnLoad(boolean shareWorldOnLoad) {
        this.shareWorldOnLoad = shareWorldOnLoad;
    }
}
