// Stand-in for libGDX's g3d.Environment (obfuscated name graphics.a.c_2): a(light) = add, a no-op.
package com.badlogic.gdx.graphics.a;

public class c_2 {
    public c_2() {
    }

    /** add(light) */
    public void a(com.badlogic.gdx.graphics.a.b.c light) {
    }
}
