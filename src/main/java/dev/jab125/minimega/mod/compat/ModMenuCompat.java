/*
 * Hooks into Mod Menu's API but offers no configuration screen, since the single factory override
 * returns null.
 */
package dev.jab125.minimega.mod.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuCompat implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return null;
    }
}
