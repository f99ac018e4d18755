// Stand-in for libGDX's Vector3 (real name); extends the obfuscated math.i, which holds the data and the bodies.
package com.badlogic.gdx.math;

public class Vector3 extends i {
    /**
     * Only X and Z are defined, whereas libGDX's Vector3 also offers Y and Zero.
     */
    public static final Vector3 X = new Vector3(1, 0, 0);
    public static final Vector3 Z = new Vector3(0, 0, 1);
    public static final Vector3 d = X;
    public static final Vector3 f = Z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        super(x, y, z);
    }

    @Override
    public Vector3 a(float x, float y, float z) {
        super.a(x, y, z);
        return this;
    }

    public Vector3 set(float x, float y, float z) {
        return a(x, y, z);
    }

    public Vector3 sub(Vector3 v) {
        c(v);
        return this;
    }

    public Vector3 nor() {
        c();
        return this;
    }
}
