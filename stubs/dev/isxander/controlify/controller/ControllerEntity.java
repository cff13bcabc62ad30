// Stand-in for Controlify's ControllerEntity: a connected controller and the state of its bindings.
package dev.isxander.controlify.controller;

import dev.isxander.controlify.api.bind.InputBinding;
import dev.isxander.controlify.api.bind.InputBindingSupplier;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class ControllerEntity {
    private final Map<Identifier, InputBinding> bindings = new LinkedHashMap<>();

    /** The controller's binding of that id, the same one each time. */
    public InputBinding binding(Identifier id) {
        return bindings.computeIfAbsent(id, key -> new InputBinding());
    }

    /** What the controller's driver reports: the input of that binding held down or let go. */
    public void setHeld(InputBindingSupplier binding, boolean held) {
        binding.on(this).setHeld(held);
    }

    /** Reads the controller's input for a new tick. */
    public void updateInput() {
        bindings.values().forEach(InputBinding::update);
    }
}
