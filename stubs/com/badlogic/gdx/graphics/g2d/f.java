// Stand-in for libGDX's Sprite (obfuscated name g2d.f): b(x, y) = setPosition, a(y) = setY, a(batch, alpha) = draw (no-op).
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.n;

public class f {
    private final n texture;
    private float x, y;

    public f(n texture) {
        this.texture = texture;
    }

    /** setY(y) */
    public void a(float y) {
        this.y = y;
    }

    /** draw(batch, alphaModulation) */
    public void a(g batch, float alpha) {
    }

    /** setPosition(x, y) */
    public void b(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
