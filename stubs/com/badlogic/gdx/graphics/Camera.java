// Stand-in for libGDX's Camera: base of OrthographicCamera and PerspectiveCamera. Holds position,
// direction, viewport and the combined (projection * view) matrix, and does project/unproject over the
// Gdx.graphics size (480x800) exactly as libGDX does.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.i;

public abstract class Camera {
    public final Vector3 position = new Vector3();
    public final Vector3 direction = new Vector3(0, 0, -1);
    private final Vector3 up = new Vector3(0, 1, 0);
    public final Matrix4 combined = new Matrix4();
    final Matrix4 projection = new Matrix4();
    private final Matrix4 view = new Matrix4();
    private final Matrix4 invProjectionView = new Matrix4();
    float near = 1, far = 100;
    public float viewportWidth, viewportHeight;

    /** combined = projection * view (look along direction from position), and its inverse. */
    void updateCombined() {
        view.setToLookAt(direction, up).mul(new Matrix4().setToTranslation(-position.x, -position.y, -position.z));
        combined.set(projection).mul(view);
        invProjectionView.set(combined).inv();
    }

    /** project(world): world point to screen coordinates (origin bottom left). */
    i projectPoint(i v) {
        float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        combined.prj(v);
        return v.a(w * (v.x + 1) / 2, h * (v.y + 1) / 2, (v.z + 1) / 2);
    }

    /** unproject(screen): touch coordinates (origin top left) to world. */
    i unprojectPoint(i v) {
        float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        float x = v.x, y = h - v.y;
        v.a(2 * x / w - 1, 2 * y / h - 1, 2 * v.z - 1);
        return invProjectionView.prj(v);
    }
}
