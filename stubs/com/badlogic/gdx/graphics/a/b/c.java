// Stand-in for libGDX's g3d.environment.DirectionalLight (obfuscated name graphics.a.b.c): a(color, direction) = set.
package com.badlogic.gdx.graphics.a.b;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.i;

public class c {
    public c() {
    }

    /** set(color, direction) */
    public c a(Color color, i direction) {
        return this;
    }
}
