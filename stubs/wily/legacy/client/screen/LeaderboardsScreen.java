// Stand-in for Legacy4J's LeaderboardsScreen: its leaderboards screen, and the call its menus make to get the one to open.
package wily.legacy.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class LeaderboardsScreen extends Screen {
    private final Screen parent;

    public LeaderboardsScreen(Screen parent) {
        super(Component.translatable("legacy.menu.leaderboards"));
        this.parent = parent;
    }

    /** The leaderboards screen the menus open. */
    public static Screen getActualLeaderboardsScreenInstance(Screen parent) {
        return new LeaderboardsScreen(parent);
    }
}
