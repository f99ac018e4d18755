// Stand-in for libGDX's Pixmap (obfuscated name graphics.l): only its nested b = Pixmap.Format is used.
package com.badlogic.gdx.graphics;

public class l {
    public static class b {
        public static final b RGB565 = new b();
    }
}
