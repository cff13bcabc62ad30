// Stand-in for Controlify's ControlifyBindings: the built-in bindings.
package dev.isxander.controlify.bindings;

import dev.isxander.controlify.api.bind.InputBinding;
import dev.isxander.controlify.api.bind.InputBindingSupplier;
import dev.isxander.controlify.controller.ControllerEntity;

import net.minecraft.resources.Identifier;

/**
 * Only six bindings are defined here; Controlify's class also has many more, such as JUMP and
 * SNEAK.
 */
public final class ControlifyBindings {
    public static final InputBindingSupplier SWAP_HANDS = of("swap_hands");
    public static final InputBindingSupplier INVENTORY = of("inventory");
    public static final InputBindingSupplier DROP_INGAME = of("drop_ingame");
    public static final InputBindingSupplier GUI_BACK = of("gui_back");
    public static final InputBindingSupplier GUI_ABSTRACT_ACTION_1 = of("gui_abstract_action_1");
    public static final InputBindingSupplier GUI_ABSTRACT_ACTION_2 = of("gui_abstract_action_2");

    private ControlifyBindings() {
    }

    private static InputBindingSupplier of(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("controlify", path);
        return new InputBindingSupplier() {
            @Override
            public InputBinding on(ControllerEntity controller) {
                return controller.binding(id);
            }

            @Override
            public Identifier bindId() {
                return id;
            }
        };
    }
}
