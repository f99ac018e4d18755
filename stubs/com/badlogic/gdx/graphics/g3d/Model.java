// Stand-in for libGDX's g3d.Model (real name); extends the obfuscated graphics.a.e_2, which loads the .obj and holds the bodies.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;
import java.util.ArrayList;
import java.util.List;

public class Model extends e_2 {
    public final Array<Material> materials = a;
    private final List<n> managed = new ArrayList<>();

    public Model(FileHandle objFile) {
        super(objFile);
    }

    public BoundingBox calculateBoundingBox(BoundingBox out) {
        return a(out);
    }

    /** Keeps a texture that dispose() releases with the model. */
    public void manageDisposable(n texture) {
        managed.add(texture);
    }

    public void dispose() {
        for (n texture : managed) texture.c();
        c();
    }
}
