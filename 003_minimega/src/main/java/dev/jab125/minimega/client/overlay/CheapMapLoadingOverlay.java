package dev.jab125.minimega.client.overlay;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_4011;
import net.minecraft.class_425;

/**
 * Adds nothing to class_425. All four constructor arguments are passed through unchanged.
 */
public class CheapMapLoadingOverlay extends class_425 {
    public CheapMapLoadingOverlay(class_310 minecraft, class_4011 reloadInstance, Consumer<Optional<Throwable>> consumer, boolean fadeIn) {
        super(minecraft, reloadInstance, consumer, fadeIn);
    }
}
