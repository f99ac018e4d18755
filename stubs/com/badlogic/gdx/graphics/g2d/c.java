// Stand-in for libGDX's BitmapFont (obfuscated name g2d.c; BitmapFont extends it). Reads the .fnt and its page image
// (a missing asset fails, as on a device); a(..) = draw and c() = dispose do nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import java.io.IOException;
import java.io.InputStream;

public class c {
    public c(FileHandle fontFile, FileHandle imageFile, boolean flip) {
        readAll(fontFile);
        readAll(imageFile);
    }

    private static void readAll(FileHandle file) {
        try (InputStream in = file.read()) {
            byte[] buf = new byte[8192];
            while (in.read(buf) > 0) {
            }
        } catch (IOException ex) {
            throw new RuntimeException("Error loading font file: " + file.path(), ex);
        }
    }

    /** draw(batch, text, x, y) */
    public void a(g batch, String text, float x, float y) {
    }

    /** dispose() */
    public void c() {
    }
}
