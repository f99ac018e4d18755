// Stand-in for libGDX's PerspectiveCamera: update and project.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.i;

/**
 * The projection uses the field of view, the viewport aspect, near 1 and far 100.
 */
public class PerspectiveCamera extends Camera {
    private final float fieldOfView;

    public PerspectiveCamera(float fieldOfView, float viewportWidth, float viewportHeight) {
        this.fieldOfView = fieldOfView;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

    public void update() {
        projection.setToProjection(Math.abs(near), Math.abs(far), fieldOfView, viewportWidth / viewportHeight);
        updateCombined();
    }

    public i project(i worldCoords) {
        return projectPoint(worldCoords);
    }
}
