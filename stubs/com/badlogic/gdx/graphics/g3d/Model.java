// Stand-in for libGDX's g3d.Model (real name); extends the obfuscated graphics.a.e_2, which loads the .obj and holds the bodies.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;

public class Model extends e_2 {
    public final Array<Material> materials = a;

    public Model(FileHandle objFile) {
        super(objFile);
    }

    public BoundingBox calculateBoundingBox(BoundingBox out) {
        return a(out);
    }

    public void dispose() {
        c();
    }
}
