package dev.jab125.minimega.mod.client;

/**
 * Created when Controlify is loaded. Controlify is not among the mods this build runs with, so
 * ControlifyMethods keeps its answer (input not handled by Controlify).
 */
public class ControlifyMethodsImpl {
    public ControlifyMethodsImpl() {
    }
}
