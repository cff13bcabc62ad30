// Stand-in for Legacy4J's LegacyComponents: texts of its screens.
package wily.legacy.util;

import net.minecraft.network.chat.Component;

public class LegacyComponents {
    public static final Component TAKE_ALL = Component.translatable("legacy.menu.take_all");
}
