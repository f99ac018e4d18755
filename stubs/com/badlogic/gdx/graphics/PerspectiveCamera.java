// Stand-in for libGDX's PerspectiveCamera (real name); extends the obfuscated graphics.k, which holds the bodies.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Vector3;

public class PerspectiveCamera extends k {
    public PerspectiveCamera(float fieldOfView, float viewportWidth, float viewportHeight) {
        super(fieldOfView, viewportWidth, viewportHeight);
    }

    public void update() {
        a();
    }

    public Vector3 b(Vector3 worldCoords) {
        super.b(worldCoords);
        return worldCoords;
    }

    public Vector3 project(Vector3 worldCoords) {
        return b(worldCoords);
    }
}
