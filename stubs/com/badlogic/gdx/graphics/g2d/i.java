// Stand-in for libGDX's TextureRegion (obfuscated name g2d.i); extends the real-named TextureRegion, which holds the bodies.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class i extends TextureRegion {
    public i(Texture texture, int x, int y, int width, int height) {
        super(texture, x, y, width, height);
    }
}
