// Stand-in for libGDX's OrthographicCamera (real name); extends the obfuscated graphics.j, which holds the bodies.
// zoom and j.m name the same setting; each file writes only one of them, and update() takes whichever changed.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCamera extends j {
    public float zoom = 1;
    private float seen = 1;
    public final Matrix4 f = combined;

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        super(viewportWidth, viewportHeight);
    }

    @Override
    float zoomNow() {
        if (zoom != seen) m = zoom;
        else zoom = m;
        return seen = m;
    }

    public void update() {
        a();
    }

    public void translate(float x, float y) {
        a(x, y);
    }

    public Vector3 unproject(Vector3 screenCoords) {
        a(screenCoords);
        return screenCoords;
    }
}
