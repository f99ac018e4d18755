// Stand-in for libGDX's collision.BoundingBox (obfuscated name math.a.a): a() = getWidth, b() = getHeight.
// inf()/ext() are how Model.calculateBoundingBox of this stand-in fills it.
package com.badlogic.gdx.math.a;

public class a {
    private float minX, minY, maxX, maxY;

    public a() {
        inf();
    }

    public a inf() {
        minX = minY = Float.POSITIVE_INFINITY;
        maxX = maxY = Float.NEGATIVE_INFINITY;
        return this;
    }

    public a ext(float x, float y, float z) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        return this;
    }

    /** getWidth() */
    public float a() {
        return maxX - minX;
    }

    /** getHeight() */
    public float b() {
        return maxY - minY;
    }
}
