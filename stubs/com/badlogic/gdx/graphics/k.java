// Stand-in for libGDX's PerspectiveCamera (obfuscated name graphics.k; PerspectiveCamera extends it):
// a = position, b = direction (the same objects as Camera.position/direction), a() = update, b(v) = project.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.i;

public class k extends Camera {
    public final i a = position;
    public final i b = direction;
    private final float fieldOfView;

    public k(float fieldOfView, float viewportWidth, float viewportHeight) {
        this.fieldOfView = fieldOfView;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        a();
    }

    /** update() */
    public void a() {
        projection.setToProjection(Math.abs(near), Math.abs(far), fieldOfView, viewportWidth / viewportHeight);
        updateCombined();
    }

    /** project(worldCoords) */
    public i b(i worldCoords) {
        return projectPoint(worldCoords);
    }
}
