// Stand-in for libGDX's OrthographicCamera: zoom, update, translate and unproject.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.i;

/**
 * As in libGDX, near starts at 0 and zoom scales the ortho bounds; unproject maps across the whole
 * 480x800 screen.
 */
public class OrthographicCamera extends Camera {
    public float zoom = 1;

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        near = 0;
        update();
    }

    public void update() {
        projection.setToOrtho(zoom * -viewportWidth / 2, zoom * viewportWidth / 2, zoom * -viewportHeight / 2, zoom * viewportHeight / 2, near, far);
        updateCombined();
    }

    public void translate(float x, float y) {
        position.set(position.x + x, position.y + y, position.z);
    }

    public i unproject(i screenCoords) {
        return unprojectPoint(screenCoords);
    }
}
