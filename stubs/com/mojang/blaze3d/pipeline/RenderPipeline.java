// Stand-in for Blaze3D's RenderPipeline: a named way of drawing.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}
