// Stand-in for libGDX's Quaternion (real name); extends the obfuscated math.e, which holds the bodies.
package com.badlogic.gdx.math;

public class Quaternion extends e {
    public Quaternion() {
    }

    public float getAngleAround(Vector3 axis) {
        return a(axis);
    }
}
