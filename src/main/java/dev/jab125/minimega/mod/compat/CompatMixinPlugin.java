package dev.jab125.minimega.mod.compat;

import java.util.List;
import java.util.Map;
import java.util.Set;

import dev.jab125.minimega.mod.InvInitSelector;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Applies a mixin written against another mod only when the loader reports that mod loaded; the
 * mod is named by the package the mixin is in.
 */
public class CompatMixinPlugin implements IMixinConfigPlugin {
    private static final Map<String, String> MOD_IDS = Map.of("controlify", "controlify", "sodium", "sodium", "worldhost", "world-host", "modernerbeta", "moderner_beta");

    /** Sodium's, World Host's and Moderner Beta's mixins name their methods with the InvInit selector. */
    @Override
    public void onLoad(String mixinPackage) {
        InvInitSelector.register();
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        String mixinPackage = mixinClassName.substring(0, mixinClassName.lastIndexOf('.'));
        String modId = MOD_IDS.get(mixinPackage.substring(mixinPackage.lastIndexOf('.') + 1));
        return modId != null && FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
