// Stand-in for Legacy4J's LegacyKeyMapping: what Legacy4J adds to a key mapping: its controller binding and its name.
package wily.legacy.client.controller;

import net.minecraft.network.chat.Component;

public interface LegacyKeyMapping {
    ControllerBinding<?> getBinding();

    Component getDisplayName();
}
