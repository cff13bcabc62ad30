/*
 * Makes FourJBar's background follow Legacy4J's HUD opacity. Each guiGraphics.blitSprite call in
 * renderBackground that matches the expression is wrapped, and its alpha argument is scaled before
 * the real draw runs.
 */
package dev.jab125.minimega.mod.compat.legacy4j.mixin.client;

import com.llamalad7.mixinextras.expression.Definition;
import com.llamalad7.mixinextras.expression.Definitions;
import com.llamalad7.mixinextras.expression.Expression;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.jab125.minimega.mod.client.gui.bar.FourJBar;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wily.legacy.util.client.LegacyRenderUtil;

@Mixin(FourJBar.class)
public class FourJBarMixin {
    @WrapOperation(method = "renderBackground",
            at = @At(
                    value = "MIXINEXTRAS:EXPRESSION"
            )
    )
    @Definitions({@Definition(id = "blitSprite", method = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blitSprite(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIIIF)V"), @Definition(id = "guiGraphics", local = @Local(type = GuiGraphicsExtractor.class, name = "guiGraphics", argsOnly = true))})
    @Expression("guiGraphics.blitSprite(?,?,?,?,?,?,?)")
    void render(GuiGraphicsExtractor instance, RenderPipeline renderPipeline, Identifier resourceLocation, int x, int y, int width, int height, float alpha, Operation<Void> original) {
        // Only alpha changes: an alpha of 0.8 with a HUD opacity of 0.5 draws at 0.4, while
        // pipeline, sprite, position and size pass through.
        original.call(instance, renderPipeline, resourceLocation, x, y, width,  height, LegacyRenderUtil.getHUDOpacity() * alpha);
    }
}
