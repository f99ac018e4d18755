// Stand-in for libGDX's g3d.ModelBatch (real name); extends the obfuscated graphics.a.f_2, which holds the (no-op) bodies.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.PerspectiveCamera;

public class ModelBatch extends com.badlogic.gdx.graphics.a.f_2 {
    public ModelBatch() {
    }

    public void begin(PerspectiveCamera camera) {
        a(camera);
    }

    public void render(ModelInstance instance) {
        a(instance);
    }

    public void end() {
        b();
    }

    public void dispose() {
        c();
    }
}
