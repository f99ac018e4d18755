// Stand-in for libGDX's Texture (real name); extends the obfuscated graphics.n, which loads the file and holds the bodies.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

public class Texture extends n {
    public static class TextureFilter extends n.a {
        public static final TextureFilter Linear = new TextureFilter();
        public static final TextureFilter MipMap = new TextureFilter();
    }

    public Texture(FileHandle file) {
        super(file);
    }

    public Texture(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        super(file, format, useMipMaps);
    }

    public void setFilter(TextureFilter min, TextureFilter mag) {
        b(min, mag);
    }

    public void dispose() {
        c();
    }
}
