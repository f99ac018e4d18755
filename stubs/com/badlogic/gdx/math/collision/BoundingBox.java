// Stand-in for libGDX's collision.BoundingBox (real name); extends the obfuscated math.a.a, which holds the bodies.
package com.badlogic.gdx.math.collision;

public class BoundingBox extends com.badlogic.gdx.math.a.a {
    public BoundingBox() {
    }

    public float getWidth() {
        return a();
    }

    public float getHeight() {
        return b();
    }
}
