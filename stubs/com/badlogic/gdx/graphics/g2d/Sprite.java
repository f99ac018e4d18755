// Stand-in for libGDX's Sprite: keeps its texture and position; draw does nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class Sprite {
    private final Texture texture;
    private float x, y;

    public Sprite(Texture texture) {
        this.texture = texture;
    }

    public Texture getTexture() {
        return texture;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void draw(g batch, float alphaModulation) {
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
