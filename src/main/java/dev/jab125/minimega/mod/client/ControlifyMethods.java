package dev.jab125.minimega.mod.client;

import java.util.function.BooleanSupplier;

/**
 * Whether Controlify is handling input in game; false until ControlifyMethodsImpl replaces it.
 */
public class ControlifyMethods {
    public static BooleanSupplier isControlifyHandled = () -> false;
}
