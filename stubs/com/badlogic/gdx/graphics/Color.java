// Stand-in for libGDX's Color (real name; graphics.b, the obfuscated name, extends it). Fields r/I, g/J, b/K are
// kept equal by set(), the only writer (the project never assigns them); static c = WHITE.
package com.badlogic.gdx.graphics;

public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color RED = new Color(1, 0, 0, 1);
    public static final Color c = WHITE;

    public float r, g, b;
    public float I, J, K;
    private float alpha;

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    /** Used by the SpriteBatch stand-in's setColor. */
    public Color set(float r, float g, float b, float a) {
        this.r = I = r;
        this.g = J = g;
        this.b = K = b;
        alpha = a;
        return this;
    }
}
