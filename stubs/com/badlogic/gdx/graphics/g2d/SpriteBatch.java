// Stand-in for libGDX's SpriteBatch (real name); extends the obfuscated g2d.g, which holds the (no-op) bodies and the colour.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch extends g {
    public SpriteBatch() {
    }

    /**
     * Unlike libGDX, calling begin twice or end without begin throws nothing.
     */
    public void begin() {
        b();
    }

    public void end() {
        d();
    }

    public Color getColor() {
        return e();
    }

    public void setProjectionMatrix(Matrix4 projection) {
        a(projection);
    }

    public void setBlendFunction(int src, int dst) {
        a(src, dst);
    }

    public void enableBlending() {
        g();
    }

    public void disableBlending() {
        h();
    }

    public void dispose() {
        c();
    }
}
