// Stand-in for libGDX's Vector3 (obfuscated name math.i). Holds both field sets (x/a, y/b, z/c) in one
// object; every method that writes them goes through set(). The project never assigns these fields directly.
package com.badlogic.gdx.math;

public class i {
    public static final i d = new i(1, 0, 0); // X axis
    public static final i f = new i(0, 0, 1); // Z axis

    public float x, y, z;
    public float a, b, c;

    public i() {
    }

    public i(float x, float y, float z) {
        a(x, y, z);
    }

    /** set(x, y, z) */
    public i a(float x, float y, float z) {
        this.x = a = x;
        this.y = b = y;
        this.z = c = z;
        return this;
    }

    /** nor() */
    public i c() {
        float l = (float) Math.sqrt(x * x + y * y + z * z);
        if (l == 0f || l == 1f) return this;
        return a(x / l, y / l, z / l);
    }

    /** sub(v) */
    public i c(i v) {
        return a(x - v.x, y - v.y, z - v.z);
    }
}
