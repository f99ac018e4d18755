// Stand-in for libGDX's GL20 (obfuscated name graphics.f): GL calls do nothing.
package com.badlogic.gdx.graphics;

public class f {
    public void glClear(int mask) {}
    public void glClearColor(float r, float g, float b, float a) {}
    public void glEnable(int cap) {}
    public void glDisable(int cap) {}
}
