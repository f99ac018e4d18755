// Stand-in for libGDX's GL20: the constants the code uses; GL calls do nothing.
package com.badlogic.gdx.graphics;

public class GL20 {
    public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
    public static final int GL_COLOR_BUFFER_BIT = 0x00004000;
    public static final int GL_CULL_FACE = 0x0B44;
    public static final int GL_DEPTH_TEST = 0x0B71;

    public void glClear(int mask) {}

    public void glClearColor(float r, float g, float b, float a) {}

    public void glEnable(int cap) {}

    public void glDisable(int cap) {}
}
