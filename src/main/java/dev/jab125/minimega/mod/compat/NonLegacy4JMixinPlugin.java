package dev.jab125.minimega.mod.compat;

import dev.jab125.minimega.mod.abstractions.modloader.ModLoader;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * The plugin of the mod's own mixin config: a mixin named for playing without Legacy4J
 * ({@code NonLegacy4J...}) applies only while Legacy4J is not loaded, as its Legacy4J counterpart
 * does that job then; every other mixin applies.
 */
public class NonLegacy4JMixinPlugin implements IMixinConfigPlugin {
    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return !mixinClassName.substring(mixinClassName.lastIndexOf('.') + 1).startsWith("NonLegacy4J") || !ModLoader.isLegacy4jInstalled();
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
