// Stand-in for libGDX's g3d.Material (the element of Model.materials): set(attribute) is a no-op.
package com.badlogic.gdx.graphics.g3d;

public class Material {
    public void set(Attribute attribute) {
    }
}
