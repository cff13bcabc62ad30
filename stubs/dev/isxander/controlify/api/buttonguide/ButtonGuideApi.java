// Stand-in for Controlify's ButtonGuideApi: the binding each button shows its guide for; the stand-in draws none.
package dev.isxander.controlify.api.buttonguide;

import dev.isxander.controlify.api.bind.InputBindingSupplier;

import java.util.Map;
import java.util.WeakHashMap;

public final class ButtonGuideApi {
    private static final Map<Object, InputBindingSupplier> GUIDES = new WeakHashMap<>();

    private ButtonGuideApi() {
    }

    public static <T> void addGuideToButton(T button, InputBindingSupplier binding, ButtonGuidePredicate<T> renderPredicate) {
        GUIDES.put(button, binding);
    }
}
