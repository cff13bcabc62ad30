package dev.jab125.minimega.grf.newelements.mxml.gui.widgets;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;
import java.util.Optional;

/**
 * One host option's widget. id is the storage key of its value (a Button needs none);
 * localization the "minimega.option.&lt;localization&gt;" key; loctype how values are named
 * (NewDataScreen.translate); enabledIf the id of a Toggle that must be on for the widget to be
 * active.
 */
public sealed interface Widgets<T> permits Slider, Toggle, Button {
    Optional<String> id();

    String localization();

    int loctype();

    T defaultValue();

    Optional<String> enabledIf();

    Codec<Widgets<?>> CODEC = new Codec<>() {
        private static final Map<String, Codec<? extends Widgets<?>>> REGISTER = Map.of(
                "Slider", Slider.CODEC,
                "Toggle", Toggle.CODEC,
                "Button", Button.CODEC);

        @Override
        @SuppressWarnings("unchecked")
        public <T1> DataResult<Pair<Widgets<?>, T1>> decode(DynamicOps<T1> ops, T1 input) {
            // Dispatches on the element's tag, as Xml2Json2Xml keeps it.
            return ops.get(input, "__$INTERNAL_ID$__").flatMap(ops::getStringValue).flatMap(tag -> REGISTER.containsKey(tag)
                    ? (DataResult<Pair<Widgets<?>, T1>>) (DataResult<?>) REGISTER.get(tag).decode(ops, input)
                    : DataResult.error(() -> "Unknown widget " + tag));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T1> DataResult<T1> encode(Widgets<?> input, DynamicOps<T1> ops, T1 prefix) {
            String tag = input.getClass().getSimpleName();
            T1 map = ops.mergeToMap(ops.emptyMap(), ops.createString("__$INTERNAL_ID$__"), ops.createString(tag)).getOrThrow();
            return ops.mergeToMap(map, ops.getMap(((Codec<Widgets<?>>) REGISTER.get(tag)).encodeStart(ops, input).getOrThrow()).getOrThrow());
        }
    };
}
