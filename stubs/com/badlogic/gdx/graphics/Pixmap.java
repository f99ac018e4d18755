// Stand-in for libGDX's Pixmap: only its nested Format is used.
package com.badlogic.gdx.graphics;

public class Pixmap {
    public static class Format {
        public static final Format RGB565 = new Format();
    }
}
