// Stand-in for libGDX's collision.BoundingBox: inf()/ext() are how Model.calculateBoundingBox of this stand-in
// fills it; getWidth/getHeight read it.
package com.badlogic.gdx.math.collision;

public class BoundingBox {
    private float minX, minY, maxX, maxY;

    public BoundingBox() {
        inf();
    }

    public BoundingBox inf() {
        minX = minY = Float.POSITIVE_INFINITY;
        maxX = maxY = Float.NEGATIVE_INFINITY;
        return this;
    }

    /**
     * z is dropped, so only x and y extents are kept, whereas libGDX also tracks depth.
     */
    public BoundingBox ext(float x, float y, float z) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        return this;
    }

    public float getWidth() {
        return maxX - minX;
    }

    public float getHeight() {
        return maxY - minY;
    }
}
