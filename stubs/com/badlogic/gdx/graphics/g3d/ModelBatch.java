// Stand-in for libGDX's g3d.ModelBatch: drawing does nothing.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.PerspectiveCamera;

public class ModelBatch {
    public ModelBatch() {
    }

    public void begin(PerspectiveCamera camera) {
    }

    /**
     * Draws nothing; libGDX's ModelBatch queues the instance for drawing.
     */
    public void render(ModelInstance instance) {
    }

    public void end() {
    }

    public void dispose() {
    }
}
