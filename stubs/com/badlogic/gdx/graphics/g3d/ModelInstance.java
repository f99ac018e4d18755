// Stand-in for libGDX's g3d.ModelInstance: the constructor (model, x, y, z) sets transform to that translation.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.math.Matrix4;

public class ModelInstance {
    public final Matrix4 transform = new Matrix4();

    /**
     * The model is ignored here, while libGDX copies its nodes and materials into the instance.
     */
    public ModelInstance(Model model, float x, float y, float z) {
        transform.setToTranslation(x, y, z);
    }
}
