// Stand-in for Minecraft's Util: small helpers.
package net.minecraft.util;

import net.minecraft.CharPredicate;

public class Util {
    /** The name with each character the predicate refuses replaced by '_'. */
    public static String sanitizeName(String name, CharPredicate allowed) {
        StringBuilder builder = new StringBuilder();
        for (char c : name.toLowerCase(java.util.Locale.ROOT).toCharArray()) builder.append(allowed.test(c) ? c : '_');
        return builder.toString();
    }
}
