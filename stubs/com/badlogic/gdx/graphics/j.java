// Stand-in for libGDX's OrthographicCamera (obfuscated name graphics.j; OrthographicCamera extends it):
// m = zoom, f_3 = combined, a() = update, a(x, y) = translate, a(v) = unproject.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.i;

public class j extends Camera {
    public float m = 1;
    public final Matrix4 f_3 = combined;

    public j(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        near = 0;
        a();
    }

    /** The zoom update() uses; OrthographicCamera also honours its real-named field. */
    float zoomNow() {
        return m;
    }

    /** update() */
    public void a() {
        float z = zoomNow();
        projection.setToOrtho(z * -viewportWidth / 2, z * viewportWidth / 2, z * -viewportHeight / 2, z * viewportHeight / 2, near, far);
        updateCombined();
    }

    /** translate(x, y) */
    public void a(float x, float y) {
        position.a(position.x + x, position.y + y, position.z);
    }

    /** unproject(screenCoords) */
    public i a(i screenCoords) {
        return unprojectPoint(screenCoords);
    }
}
