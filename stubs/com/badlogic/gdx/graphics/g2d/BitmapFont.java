// Stand-in for libGDX's BitmapFont. Reads the .fnt and its page image (a missing asset fails, as on a
// device); draw and dispose do nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import java.io.IOException;
import java.io.InputStream;

public class BitmapFont {
    /**
     * flip is ignored here, whereas libGDX uses it to lay glyphs out for a y-down coordinate
     * system.
     */
    public BitmapFont(FileHandle fontFile, FileHandle imageFile, boolean flip) {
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

    public void draw(g batch, String text, float x, float y) {
    }

    public void dispose() {
    }
}
