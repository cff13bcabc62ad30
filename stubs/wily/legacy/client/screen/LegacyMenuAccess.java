// Stand-in for Legacy4J's LegacyMenuAccess: a container screen as Legacy4J sees it.
package wily.legacy.client.screen;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface LegacyMenuAccess<T extends AbstractContainerMenu> {
}
