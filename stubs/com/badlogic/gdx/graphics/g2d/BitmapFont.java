// Stand-in for libGDX's BitmapFont (real name); extends the obfuscated g2d.c, which loads the files and holds the bodies.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;

public class BitmapFont extends c {
    public BitmapFont(FileHandle fontFile, FileHandle imageFile, boolean flip) {
        super(fontFile, imageFile, flip);
    }

    public void draw(g batch, String text, float x, float y) {
        a(batch, text, x, y);
    }

    public void dispose() {
        c();
    }
}
