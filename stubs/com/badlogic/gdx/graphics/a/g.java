// Stand-in for libGDX's g3d.ModelInstance (obfuscated name graphics.a.g; ModelInstance extends it):
// transform and f_3 are the same Matrix4; the constructor (model, x, y, z) sets it to that translation.
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.math.Matrix4;

public class g {
    public final Matrix4 transform = new Matrix4();
    public final Matrix4 f_3 = transform;

    public g(e_2 model, float x, float y, float z) {
        transform.setToTranslation(x, y, z);
    }
}
