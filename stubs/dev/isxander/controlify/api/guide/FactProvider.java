// Stand-in for Controlify's FactProvider: whether a fact holds in a context.
package dev.isxander.controlify.api.guide;

@FunctionalInterface
public interface FactProvider<T extends FactCtx> {
    boolean test(T context);
}
