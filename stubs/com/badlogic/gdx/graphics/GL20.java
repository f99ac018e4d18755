// Stand-in for libGDX's GL20 (real name; extends the obfuscated graphics.f, whose GL calls do nothing).
package com.badlogic.gdx.graphics;

public class GL20 extends f {
    public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
    public static final int GL_COLOR_BUFFER_BIT = 0x00004000;
    public static final int GL_CULL_FACE = 0x0B44;
    public static final int GL_DEPTH_TEST = 0x0B71;
}
