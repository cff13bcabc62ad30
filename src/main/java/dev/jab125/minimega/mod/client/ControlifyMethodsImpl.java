package dev.jab125.minimega.mod.client;

import dev.isxander.controlify.api.ControlifyApi;

/**
 * Created when Controlify is loaded: input counts as handled by Controlify while a controller is
 * in use.
 */
public class ControlifyMethodsImpl {
    public ControlifyMethodsImpl() {
        ControlifyMethods.isControlifyHandled = () -> ControlifyApi.get().currentInputMode().isController();
    }
}
