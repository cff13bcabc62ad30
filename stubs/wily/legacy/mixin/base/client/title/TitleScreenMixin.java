// Stand-in for Legacy4J's title screen mixin: the main menu as Legacy4J's column of buttons.
package wily.legacy.mixin.base.client.title;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wily.factoryapi.base.client.UIAccessor;
import wily.legacy.client.screen.LeaderboardsScreen;
import wily.legacy.client.screen.RenderableVList;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {
    protected TitleScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    private void init(CallbackInfo ci) {
        ci.cancel();
        RenderableVList list = new RenderableVList(UIAccessor.of(this));
        // In this stub, the Play Game and Options buttons do nothing when pressed, unlike
        // Legacy4J, where each opens another screen.
        list.addRenderable(Button.builder(Component.translatable("legacy.menu.play_game"), button -> {
        }).build());
        list.addRenderable(Button.builder(Component.translatable("legacy.menu.leaderboards"), button -> minecraft.setScreen(LeaderboardsScreen.getActualLeaderboardsScreenInstance(this))).build());
        list.addRenderable(Button.builder(Component.translatable("options.title"), button -> {
        }).build());
        list.init("titleScreenButtons", width / 2 - 112, height / 3 + 10, 225);
        for (Renderable renderable : list.renderables) {
            if (renderable instanceof AbstractWidget widget) addRenderableWidget(widget);
        }
    }
}
