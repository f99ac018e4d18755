// Stand-in for libGDX's TextureRegion (real name; g2d.i, the obfuscated name, extends it): stores the texture and
// the region; d()/e() = getRegionWidth/Height, a(x, y) = flip.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    private final Texture texture;
    private final int regionX, regionY, regionWidth, regionHeight;
    private boolean flipX, flipY;

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        regionX = x;
        regionY = y;
        // A negative size sets no flip here, whereas libGDX treats it as a flipped region.
        regionWidth = Math.abs(width);
        regionHeight = Math.abs(height);
    }

    /** getRegionWidth() */
    public int d() {
        return regionWidth;
    }

    /** getRegionHeight() */
    public int e() {
        return regionHeight;
    }

    public int getRegionWidth() {
        return d();
    }

    public int getRegionHeight() {
        return e();
    }

    /** flip(x, y) */
    public void a(boolean x, boolean y) {
        if (x) flipX = !flipX;
        if (y) flipY = !flipY;
    }

    public void flip(boolean x, boolean y) {
        a(x, y);
    }
}
