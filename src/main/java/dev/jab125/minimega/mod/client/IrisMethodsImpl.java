package dev.jab125.minimega.mod.client;

import java.util.Locale;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.api.v0.IrisApi;

/**
 * Created when Iris is loaded: the shader hooks in IrisMethods answer from the pack Iris has in
 * use.
 */
public class IrisMethodsImpl {
    public IrisMethodsImpl() {
        IrisMethods.areShadersOn = () -> IrisApi.getInstance().isShaderPackInUse();
        IrisMethods.nameContains = text -> {
            String name = Iris.getCurrentPackName();
            return name != null && name.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
        };
    }
}
