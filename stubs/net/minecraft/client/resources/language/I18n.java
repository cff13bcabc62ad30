// Stand-in for Minecraft's I18n: looks translation keys up in the loaded language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class I18n {
    public static boolean exists(String key) {
        return Language.getInstance().has(key);
    }
}
