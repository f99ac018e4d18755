// Stand-in for libGDX's Pixmap (real name): only its nested Format is used; Format extends the obfuscated l.b.
package com.badlogic.gdx.graphics;

public class Pixmap {
    public static class Format extends l.b {
        public static final Format RGB565 = new Format();
    }
}
