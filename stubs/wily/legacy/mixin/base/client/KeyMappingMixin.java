// Stand-in for Legacy4J's key mapping mixin: each key mapping gets a controller binding and a display name.
package wily.legacy.mixin.base.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

import wily.legacy.client.controller.BindingState;
import wily.legacy.client.controller.ControllerBinding;
import wily.legacy.client.controller.LegacyKeyMapping;

@Mixin(KeyMapping.class)
public class KeyMappingMixin implements LegacyKeyMapping {
    @Shadow @Final private String name;
    @Unique private final ControllerBinding<BindingState> binding = new ControllerBinding<>(new BindingState());

    @Override
    public ControllerBinding<?> getBinding() {
        return binding;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable(name);
    }
}
