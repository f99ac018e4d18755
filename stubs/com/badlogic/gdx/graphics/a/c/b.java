// Stand-in for libGDX's g3d.loader.ObjLoader (obfuscated name graphics.a.c.b; ObjLoader extends it): a(file) = loadModel.
package com.badlogic.gdx.graphics.a.c;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.g3d.Model;

public class b {
    public b() {
    }

    /** loadModel(file) */
    public e_2 a(FileHandle file) {
        return new Model(file);
    }
}
