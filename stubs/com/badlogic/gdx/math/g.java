// Stand-in for libGDX's Rectangle (obfuscated name math.g): fields c, d, e, f = x, y, width, height.
package com.badlogic.gdx.math;

public class g {
    public float c, d, e, f;

    public g(float x, float y, float width, float height) {
        c = x;
        d = y;
        e = width;
        f = height;
    }
}
