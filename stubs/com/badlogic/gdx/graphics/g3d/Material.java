// Stand-in for libGDX's g3d.Material (the opaque element of Model.materials / e_2.a): a(attr) = set(attr), a no-op.
package com.badlogic.gdx.graphics.g3d;

public class Material {
    /** set(attribute) */
    public void a(Attribute attribute) {
    }

    public void set(Attribute attribute) {
        a(attribute);
    }
}
