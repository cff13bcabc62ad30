package dev.jab125.minimega.mod.client;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * What the client knows of a shader pack; without Iris no pack is on.
 */
public class IrisMethods {
    public static BooleanSupplier areShadersOn = () -> false;
    /**
     * Whether the name of the pack in use contains the text, ignoring case.
     */
    public static Predicate<String> nameContains = text -> false;

    public static boolean nameContainsnC(String text) {
        return nameContains.test(text);
    }
}
