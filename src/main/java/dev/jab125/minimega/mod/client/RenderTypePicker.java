package dev.jab125.minimega.mod.client;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Picks how a thermal's texture is drawn for the shader pack in use.
 */
public class RenderTypePicker {
    private final Identifier texture;

    public RenderTypePicker(Identifier texture) {
        this.texture = texture;
    }

    /**
     * With a shader pack on, a translucent entity type, or the emissive variant for the packs
     * matched by name; without shaders the beacon-beam type.
     */
    public RenderType type() {
        if (IrisMethods.areShadersOn.getAsBoolean()) {
            if (IrisMethods.nameContainsnC("complementary") || IrisMethods.nameContainsnC("photon")) {
                return RenderTypes.entityTranslucentEmissive(texture);
            }
            return RenderTypes.entityTranslucent(texture);
        }
        return RenderTypes.beaconBeam(texture, true);
    }

    /**
     * BSL draws both faces itself, so no reversed copy is needed.
     */
    public boolean shaderDrawsOnBothSides() {
        return IrisMethods.nameContainsnC("bsl");
    }
}
