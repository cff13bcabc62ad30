// Stand-in for Controlify's GuideDomains: the built-in guide domains.
package dev.isxander.controlify.gui.guide;

import dev.isxander.controlify.api.guide.InGameCtx;

import net.minecraft.resources.Identifier;

public final class GuideDomains {
    public static final GuideDomain<InGameCtx> IN_GAME = new GuideDomain<>(Identifier.fromNamespaceAndPath("controlify", "in_game"));

    private GuideDomains() {
    }
}
