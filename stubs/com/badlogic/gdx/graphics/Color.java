// Stand-in for libGDX's Color: r, g, b and alpha, written only by set().
package com.badlogic.gdx.graphics;

public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color RED = new Color(1, 0, 0, 1);
    public float r, g, b;
    /**
     * libGDX exposes alpha as the public field a; here it is private and nothing reads it.
     */
    private float alpha;

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    /** Used by the SpriteBatch stand-in's setColor. */
    public Color set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        alpha = a;
        return this;
    }
}
