// Stand-in for Controlify's InputBindingSupplier: a binding by id, as each controller has it.
package dev.isxander.controlify.api.bind;

import dev.isxander.controlify.controller.ControllerEntity;

import net.minecraft.resources.Identifier;

public interface InputBindingSupplier {
    InputBinding on(ControllerEntity controller);

    Identifier bindId();
}
