// Stand-in for libGDX's Texture. Reads the image through the FileHandle (a missing asset fails, as on a
// device) and takes its size from the PNG/JPEG/TGA header. setFilter and dispose do nothing.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public static class TextureFilter {
        public static final TextureFilter Linear = new TextureFilter();
        public static final TextureFilter MipMap = new TextureFilter();
    }

    private final int width, height;

    public Texture(FileHandle file) {
        int[] size = readSize(file);
        width = size[0];
        height = size[1];
    }

    /**
     * format and useMipMaps are ignored here, whereas libGDX uses them to pick the pixel format
     * and build mipmaps.
     */
    public Texture(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        this(file);
    }

    public void setFilter(TextureFilter min, TextureFilter mag) {
    }

    public void dispose() {
    }

    private static int[] readSize(FileHandle file) {
        byte[] d;
        try (InputStream in = file.read()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
            d = out.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException("Couldn't load file: " + file.path(), ex);
        }
        if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G')
            return new int[] {be(d, 16, 4), be(d, 20, 4)};
        if (d.length > 4 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            for (int p = 2; p + 9 < d.length; ) {
                if ((d[p] & 0xff) != 0xFF) { p++; continue; }
                int m = d[p + 1] & 0xff;
                if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) return new int[] {be(d, p + 7, 2), be(d, p + 5, 2)};
                p += 2 + ((m >= 0xD0 && m <= 0xD9) || m == 0x01 ? 0 : be(d, p + 2, 2));
            }
        }
        if (d.length > 18 && file.path().endsWith(".tga"))
            return new int[] {(d[12] & 0xff) | (d[13] & 0xff) << 8, (d[14] & 0xff) | (d[15] & 0xff) << 8};
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(d));
            if (img != null) return new int[] {img.getWidth(), img.getHeight()};
        } catch (IOException | RuntimeException ignored) {
        }
        // libGDX fails an undecodable image with GdxRuntimeException; this throws a plain
        // RuntimeException with its own message.
        throw new RuntimeException("Couldn't load file: " + file.path() + " (not an image)");
    }

    private static int be(byte[] d, int p, int len) {
        int v = 0;
        for (int k = 0; k < len; k++) v = (v << 8) | (d[p + k] & 0xff);
        return v;
    }
}
