// Stand-in for Minecraft's NativeImage: an image read from PNG data, its size kept.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Reads a PNG; data that is no image throws. */
    public static NativeImage read(InputStream stream) throws IOException {
        if (stream == null) throw new IOException("No image data");
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not an image");
        return new NativeImage(image.getWidth(), image.getHeight());
    }

    @Override
    public void close() {
    }
}
