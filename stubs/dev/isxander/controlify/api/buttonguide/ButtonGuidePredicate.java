// Stand-in for Controlify's ButtonGuidePredicate: whether a button's guide is shown.
package dev.isxander.controlify.api.buttonguide;

@FunctionalInterface
public interface ButtonGuidePredicate<T> {
    boolean shouldDisplay(T button);

    static <T> ButtonGuidePredicate<T> always() {
        return button -> true;
    }
}
