// Stand-in for libGDX's Vector2 (real name); extends the obfuscated math.h so one value serves both pinch signatures.
package com.badlogic.gdx.math;

public class Vector2 extends h {
    public float x, y;

    public Vector2() {
    }
}
