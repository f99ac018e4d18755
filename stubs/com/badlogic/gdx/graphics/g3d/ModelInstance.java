// Stand-in for libGDX's g3d.ModelInstance (real name); extends the obfuscated graphics.a.g, which holds transform/f_3.
package com.badlogic.gdx.graphics.g3d;

public class ModelInstance extends com.badlogic.gdx.graphics.a.g {
    public ModelInstance(Model model, float x, float y, float z) {
        super(model, x, y, z);
    }
}
