// Stand-in for libGDX's GL10: only the constant the code uses.
package com.badlogic.gdx.graphics;

public class GL10 {
    public static final int GL_COLOR_BUFFER_BIT = 0x00004000;
}
