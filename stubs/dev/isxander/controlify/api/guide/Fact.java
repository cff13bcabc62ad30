// Stand-in for Controlify's Fact: a named condition the guide rules of a domain can require or forbid.
package dev.isxander.controlify.api.guide;

import net.minecraft.resources.Identifier;

public record Fact<T extends FactCtx>(Identifier id, FactProvider<T> provider) {
    public static <Z extends FactCtx> Fact<Z> of(Identifier id, FactProvider<Z> provider) {
        return new Fact<>(id, provider);
    }
}
